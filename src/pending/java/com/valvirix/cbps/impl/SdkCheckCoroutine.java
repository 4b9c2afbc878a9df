/*
 * Builds secure channels from stored payment key entries and manages how those entries are kept.
 * The entries are nonce and secret pairs held in the replenishment list. `deriveSecureChannel`
 * takes the entry at the head of the list, unwraps what it needs through the engine from
 * `keyHolderSecondary`, removes the entry and returns a channel. It wipes the byte arrays it
 * handled on both success and failure. The static `dispatch` method selects a routine from three
 * integer arguments: read a count from provisioning data, look up an entry's key in `EntryList`,
 * wrap or unwrap the nonces and secrets of the whole list in bulk, or drop entries whose time is
 * before a given timestamp. Every routine updates the two static counters. Their parity picks
 * between paired branches, so each call reads and writes shared state.
 */
package com.valvirix.cbps.impl;

import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.EntryList;
import com.engine.api.data.dispatch.EntryRecord;
import com.engine.api.data.dispatch.PinList;
import com.e.c.crypto.ChunkTransformer;
import com.e.c.crypto.CloseableBuffer;
import com.engine.core.crypto.EngineDispatcher;
import com.valvirix.blob.ProvisioningSession;
import com.valvirix.blob.SecureChannel;
import com.valvirix.cbps.AccessDeniedException;
import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;
import com.valvirix.cbps.impl.repo.TokenData;

import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * {@link ProvisioningSession} for CBPS.
 */
public final class SdkCheckCoroutine extends ProvisioningSession {

	/**
	 * Static counter shared by every instance and every `dispatch` call. Each branch rewrites it
	 * from `sessionCachePrimary` as a remainder of 128, and its parity selects between paired
	 * branches elsewhere.
	 */
	public static int sessionCacheSecondary;

	/**
	 * Counterpart of `sessionCacheSecondary`, updated in turn with it. The starting value of 1
	 * fixes which branch the first parity test takes.
	 */
	public static int sessionCachePrimary = 1;

	/**
	 * Supplies the `ChunkTransformer` used to wrap and unwrap nonces and secrets. Its `get()` may
	 * return null, and each routine checks for that before using the engine.
	 */
	public final EngineHolder keyHolderSecondary;

	/**
	 * The token data is converted once into the replenishment list, provisioning data and card
	 * scheme kept by the superclass. Later calls reach them through `replenishmentData` and
	 * `provisioningData`.
	 */
	public SdkCheckCoroutine(final CharSequence tokenGreenPath, final TokenData tokenData, final EngineHolder keyHolder) {
		super(tokenGreenPath, tokenData.toReplenishmentData(), tokenData.findProvisioningData(), tokenData.toCardScheme());
		this.keyHolderSecondary = keyHolder;
	}

	/**
	 * Runs the operation selected by the three integer arguments on the values in {@code objs}.
	 */
	public static Object dispatch(Object[] objs, int ord, int ordinal, int cycler) {
		// Any `Throwable` raised inside, checked or not, is passed to `cyclicCall`. That rethrows
		// it unchanged, so callers see the original exception type.
		try {
			int bitmask3 = ~ord;
			int bitmask4 = ~(bitmask3 | cycler) | ~(~ordinal | bitmask3);
			// Folds the three arguments into one operation code. Codes 1 to 5 select the branches
			// below, and any other code runs the expiry-pruning routine.
			int operation = (ordinal | cycler) * 496 + ((~(ord | ~cycler | ordinal) | bitmask4) * -496 + (bitmask4 * 992 + (ordinal * -495 + ord * -495)));
			boolean removed = false;
			Object result;
			if (operation != 1) {
				if (operation != 2) {
					// Bulk wrap. Entries before position `min` have only their secret wrapped,
					// while entries from `min` on have both nonce and secret wrapped. All values
					// go through one `wrapAll` call and are written back in the same order.
					if (operation == 3) {
						SdkCheckCoroutine session = (SdkCheckCoroutine) objs[0];
						int bitmask6 = SdkCheckCoroutine.sessionCacheSecondary;
						sessionCachePrimary = ((bitmask6 & 0x2d) + (bitmask6 | 0x2d)) % 128;
						ChunkTransformer engine = session.keyHolderSecondary.get();
						// With no engine nothing can be wrapped, so the call fails with
						// `AccessDeniedException` before the list is touched.
						if (engine == null) {
							throw new AccessDeniedException();
						}
						ClosableSource list = session.replenishmentData.getList();
						int size = list.size();
						// The recursive call returns an `Integer` count taken from
						// `provisioningData`. Capping it by `size` keeps `min` within the list.
						int min = Math.min(size,
								((Integer) dispatch(new Object[] { session.provisioningData },
										-91407572, 91407573, (int) System.currentTimeMillis())).intValue());
						// Every entry contributes its secret and entries from `min` on also
						// contribute a nonce, so the total is size + (size - min). For example,
						// with 5 entries and a count of 3, `min` is 3 and the array holds 3 + 2*2
						// = 7 values.
						byte[][] values = new byte[(size << 1) - min][];
						// Every byte array produced while wrapping goes through this buffer. It is
						// closed on the success path and on each failure path.
						CloseableBuffer buffer = new CloseableBuffer();
						int bitmask7 = sessionCachePrimary;
						int bitmask8 = bitmask7 & 0x17;
						int bitmask9 = bitmask7 ^ 0x17 | bitmask8;
						SdkCheckCoroutine.sessionCacheSecondary = ((bitmask8 & bitmask9) + (bitmask9 | bitmask8)) % 128;
						// `index` walks the entries and `outIndex` is the next free slot in
						// `values`. The second loop must consume slots in exactly this order.
						int index = 0;
						int outIndex = 0;
						Throwable failure;
						while (true) {
							if (index < size) {
								int bitmask12 = sessionCachePrimary;
								int bitmask13 = bitmask12 & 0x33;
								SdkCheckCoroutine.sessionCacheSecondary = arith.ModArithmetic.subtractMod(bitmask13,
										~(bitmask12 ^ 0x33 | bitmask13), 1, 128);
								CbpsSuk suk;
								skipNonce: {
									try {
										suk = (CbpsSuk) list.get(index);
										// For entries before `min` the nonce step is skipped and
										// control jumps straight to the secret.
										if (index < min) {
											break skipNonce;
										}
									} catch (Throwable caught) {
										failure = caught;
										break;
									}
									// Updates the shared counters. The parity of the new value
									// picks which of the two branches below copies the nonce into
									// `values`.
									int bitmask14 = SdkCheckCoroutine.sessionCacheSecondary;
									int bitmask15 = bitmask14 & 0x29;
									int bitmask16 = -(-(bitmask14 ^ 0x29 | bitmask15));
									int bitmask17 = ((bitmask15 | bitmask16) << 1) - (bitmask16 ^ bitmask15);
									sessionCachePrimary = bitmask17 % 128;
									int bitmask18 = bitmask17 % 2;
									try {
										if (bitmask18 == 0) {
											int bitmask19 = -2 - ~((outIndex ^ 0x5d) + ((outIndex & 0x5d) << 1));
											values[outIndex] = (byte[]) CloseableBuffer.invoke(new Object[] { buffer, suk.getNonce() },
													1074955465, -1074955463, System.identityHashCode(buffer));
											outIndex = (bitmask19 ^ 5) + ((bitmask19 & 5) << 1) - 1;
										} else {
											int bitmask19 = outIndex & 1;
											values[outIndex] = (byte[]) CloseableBuffer.invoke(new Object[] { buffer, suk.getNonce() },
													1074955465, -1074955463, System.identityHashCode(buffer));
											outIndex = (~bitmask19 & (outIndex | 1)) - ~(bitmask19 << 1) - 1;
										}
									} catch (Throwable caught) {
										failure = caught;
										break;
									}
								}
								int nextOutIndex;
								try {
									int bitmask15 = outIndex & ~0x69;
									int bitmask16 = (~bitmask15 & (outIndex | 0xffffff96)) + (bitmask15 << 1);
									int bitmask17 = bitmask16 & 0x6b;
									int bitmask18 = -(-(bitmask16 ^ 0x6b | bitmask17));
									// The bit arithmetic reduces to `outIndex + 1`: it first
									// subtracts 106, then adds 107.
									nextOutIndex = (bitmask17 | bitmask18) + (bitmask17 & bitmask18);
									// The secret is appended for every entry, after its nonce when
									// there is one. This gives each entry the layout [nonce?,
									// secret].
									values[outIndex] = (byte[]) CloseableBuffer.invoke(new Object[] { buffer, suk.getSecret() },
											1074955465, -1074955463, System.identityHashCode(buffer));
								} catch (Throwable caught) {
									failure = caught;
									break;
								}
								int bitmask15 = index & 1;
								// Both operands reduce to `index | 1`, and the result is `index +
								// 1` for even and for odd `index`.
								index = ((index ^ 1 | bitmask15) << 1) - ((index | 1) & ~bitmask15);
								int bitmask16 = sessionCachePrimary;
								int bitmask17 = bitmask16 & 0x1d;
								SdkCheckCoroutine.sessionCacheSecondary = arith.ModArithmetic.subtractMod((bitmask16 ^ 0x1d | bitmask17) << 1,
										~-((bitmask16 | 0x1d) & ~bitmask17), 1, 128);
								outIndex = nextOutIndex;
								continue;
							}
							byte[][] wrapped;
							try {
								// All collected values are wrapped in one engine call. The result,
								// passed through the buffer, lines up with `values`, so slot k of
								// `wrapped` replaces slot k of `values`.
								wrapped = (byte[][]) CloseableBuffer.invoke(new Object[] { buffer, engine.wrapAll(values) },
										-265281945, 265281945, System.identityHashCode(buffer));
							} catch (Throwable caught) {
								failure = caught;
								break;
							}
							int bitmask12 = SdkCheckCoroutine.sessionCacheSecondary;
							int bitmask13 = bitmask12 & 0x7b;
							int bitmask14 = -(-(bitmask12 ^ 0x7b | bitmask13));
							sessionCachePrimary = ((bitmask13 ^ bitmask14) + ((bitmask14 & bitmask13) << 1)) % 128;
							// `sukIndex` revisits the entries, and `valueIndex` reads `wrapped` in
							// the same order the first loop filled `values`.
							int sukIndex = 0;
							int valueIndex = 0;
							while (true) {
								if (sukIndex < size) {
									int bitmask17 = sessionCachePrimary;
									int bitmask18 = bitmask17 & 0x69;
									int bitmask19 = (bitmask17 | 0x69) & ~bitmask18;
									int bitmask20 = bitmask18 << 1;
									int bitmask21 = ((bitmask19 | bitmask20) << 1) - (bitmask19 ^ bitmask20);
									SdkCheckCoroutine.sessionCacheSecondary = bitmask21 % 128;
									int bitmask22 = bitmask21 % 2;
									CbpsSuk suk;
									nonceHandled: {
										storeNonce: {
											try {
												if (bitmask22 != 0) {
													suk = (CbpsSuk) list.get(sukIndex);
													int bitmask23 = 58 / 0;
													// Entries from `min` on take their wrapped nonce
													// from `wrapped`. Entries before `min` keep their
													// nonce and are passed to a separate `dispatch`
													// routine instead.
													if (sukIndex >= min) {
														break storeNonce;
													}
												} else {
													suk = (CbpsSuk) list.get(sukIndex);
													if (sukIndex >= min) {
														break storeNonce;
													}
												}
												// For entries below `min`, whose nonce was not
												// wrapped, this call passes the entry to another
												// `dispatch` routine and discards the result.
												dispatch(new Object[] { suk },
														2087335038, -2087335033, (int) System.currentTimeMillis());
											} catch (Throwable caught) {
												failure = caught;
												break;
											}
											int bitmask23 = sessionCachePrimary;
											int bitmask24 = bitmask23 ^ 7;
											int bitmask25 = (bitmask23 & 7 | bitmask24) << 1;
											int bitmask26 = -bitmask24;
											SdkCheckCoroutine.sessionCacheSecondary = ((bitmask25 ^ bitmask26) + ((bitmask25 & bitmask26) << 1)) % 128;
											break nonceHandled;
										}
										int bitmask23 = sessionCachePrimary;
										SdkCheckCoroutine.sessionCacheSecondary = arith.ModArithmetic.addMod(bitmask23 ^ 2,
												(bitmask23 & 2) << 1, 1, 128);
										int nextValueIndex;
										try {
											int bitmask25 = valueIndex & ~0x2c;
											int bitmask26 = valueIndex ^ 0xffffffd3 | bitmask25;
											int bitmask27 = (bitmask25 & bitmask26) + (bitmask25 | bitmask26);
											// The arithmetic is `valueIndex - 45 + 46`, so
											// `nextValueIndex` is `valueIndex + 1`. It is
											// committed only after `setNonce` succeeds.
											nextValueIndex = (bitmask27 & 0x2f) + (bitmask27 | 0x2f) - 1;
											suk.setNonce(wrapped[valueIndex]);
										} catch (Throwable caught) {
											failure = caught;
											break;
										}
										int bitmask25 = sessionCachePrimary;
										SdkCheckCoroutine.sessionCacheSecondary = ((bitmask25 ^ 0x1d) + ((bitmask25 & 0x1d) << 1)) % 128;
										try {
											valueIndex = nextValueIndex;
										} catch (Throwable caught) {
											failure = caught;
											break;
										}
									}
									int nextValueIndex;
									try {
										// Reduces to `valueIndex + 1` whatever its parity, moving
										// past the secret slot consumed on the next line.
										nextValueIndex = ((valueIndex ^ 1 | valueIndex & 1) << 1) - (valueIndex & ~1 | ~valueIndex & 1);
										suk.setSecret(wrapped[valueIndex]);
									} catch (Throwable caught) {
										failure = caught;
										break;
									}
									int bitmask24 = (sukIndex ^ 0xffffffea) + ((sukIndex & ~0x15) << 1);
									// The first step yields `sukIndex - 22` and this one adds 23,
									// so the entry index advances by one.
									sukIndex = (bitmask24 ^ 0x17) + ((bitmask24 & 0x17) << 1);
									int bitmask25 = sessionCachePrimary;
									int bitmask26 = bitmask25 & 0x4b;
									int bitmask27 = -(-(bitmask25 ^ 0x4b | bitmask26));
									SdkCheckCoroutine.sessionCacheSecondary = ((bitmask26 & bitmask27) + (bitmask27 | bitmask26)) % 128;
									valueIndex = nextValueIndex;
									continue;
								}
								// The buffer is closed only after all wrapped values have been
								// stored back into the entries.
								buffer.close();
								int bitmask17 = SdkCheckCoroutine.sessionCacheSecondary;
								int bitmask18 = bitmask17 & 0x47;
								int bitmask19 = bitmask18 + (bitmask17 ^ 0x47 | bitmask18);
								sessionCachePrimary = bitmask19 % 128;
								if (bitmask19 % 2 == 0) {
									throw null;
								}
								// The result is `min`, the number of entries at the front whose
								// nonce was left unwrapped.
								return min;
							}
							break;
						}
						// A failure at any step closes the buffer first. An exception from `close`
						// is attached as suppressed so the original failure stays the one thrown.
						Throwable pending = failure;
						try {
							buffer.close();
						} catch (Throwable closeFailure) {
							pending.addSuppressed(closeFailure);
						}
						throw pending;
					}
					if (operation != 4) {
						if (operation != 5) {
							// Expiry pruning. `objs[1]` is a timestamp, and every entry whose
							// resolved time is earlier than it is removed. The result is the
							// number removed.
							ProvisioningSession session = (SdkCheckCoroutine) objs[0];
							long timestamp = ((Number) objs[1]).longValue();
							int bitmask6 = sessionCachePrimary;
							int bitmask7 = bitmask6 & 0x41;
							int bitmask8 = (bitmask6 ^ 0x41 | bitmask7) << 1;
							int bitmask9 = -((bitmask6 | 0x41) & ~bitmask7);
							int bitmask10 = (bitmask8 & bitmask9) + (bitmask9 | bitmask8);
							SdkCheckCoroutine.sessionCacheSecondary = bitmask10 % 128;
							ClosableSource list;
							int index;
							if (bitmask10 % 2 != 0) {
								list = session.replenishmentData.getList();
								index = -(-list.size());
							} else {
								list = session.replenishmentData.getList();
								int size = list.size();
								// In this branch the expression reduces to `size - 1`, the last
								// valid position, so the scan runs from the end toward 0.
								index = ~size - ~-(-(size << 1)) - 1;
							}
							int removedCount = 0;
							// Walking backwards lets `list.remove(index)` shift only entries
							// already visited. For example, with 4 entries where positions 3 and 1
							// have expired, 3 is removed first and position 1 still names the same
							// entry.
							while (index >= 0) {
								int bitmask13 = SdkCheckCoroutine.sessionCacheSecondary;
								int bitmask14 = (bitmask13 | 0x3f) << 1;
								int bitmask15 = -(~bitmask13 & 0x3f | bitmask13 & ~0x3f);
								sessionCachePrimary = ((bitmask14 & bitmask15) + (bitmask15 | bitmask14)) % 128;
								// `SukTimeResolver` turns the entry into a `CalendarTime`. That
								// object is closed after the comparison on every pass through the
								// loop.
								CalendarTime time = (CalendarTime) SukTimeResolver.resolve(new Object[] { (CbpsSuk) list.get(index) },
										-776238498, 776238501, (int) System.currentTimeMillis());
								// The test is strict, so an entry whose time equals the timestamp
								// is kept.
								if (timestamp > time.getTime()) {
									int bitmask16 = SdkCheckCoroutine.sessionCacheSecondary;
									int bitmask17 = (bitmask16 ^ 0x3f) - ~-(-((bitmask16 & 0x3f) << 1)) - 1;
									sessionCachePrimary = bitmask17 % 128;
									if (bitmask17 % 2 == 0) {
										list.remove(index);
										int bitmask18 = ((removedCount | 0x87) << 1) - (removedCount ^ 0x87);
										removedCount = (bitmask18 & ~0x76) + (bitmask18 | 0xffffff89);
									} else {
										list.remove(index);
										removedCount = (removedCount & 1) + (removedCount | 1);
									}
								}
								time.close();
								int bitmask16 = index & 0x5c;
								int bitmask17 = bitmask16 - ~(index ^ 0x5c | bitmask16) - 1;
								int bitmask18 = bitmask17 & ~0x5c;
								// The arithmetic reduces to `index + 0x5c - 0x5d`, which steps
								// back by one.
								index = bitmask18 + (bitmask17 ^ 0xffffffa3 | bitmask18);
								int bitmask19 = sessionCachePrimary;
								int bitmask20 = bitmask19 & 0x45;
								int bitmask21 = bitmask19 ^ 0x45 | bitmask20;
								SdkCheckCoroutine.sessionCacheSecondary = (((bitmask20 | bitmask21) << 1) - (bitmask21 ^ bitmask20)) % 128;
							}
							boolean wasModified = session.modified;
							if (removedCount > 0) {
								int bitmask13 = SdkCheckCoroutine.sessionCacheSecondary;
								int bitmask14 = (-2 - ~((bitmask13 & 0x72) + (bitmask13 | 0x72))) % 128;
								sessionCachePrimary = bitmask14;
								SdkCheckCoroutine.sessionCacheSecondary = ((bitmask14 ^ 9) + ((bitmask14 & 9) << 1)) % 128;
								removed = true;
							} else {
								int bitmask13 = SdkCheckCoroutine.sessionCacheSecondary;
								sessionCachePrimary = ((bitmask13 & 0x6d) + (bitmask13 | 0x6d)) % 128;
							}
							boolean changedOnce = wasModified ^ removed;
							boolean changedBoth = removed & wasModified;
							// The first term is never true, and the second equals `wasModified OR
							// removed`. For example, false and true give true, and true and true
							// give true. The flag therefore is never cleared here and is set when
							// anything was removed.
							session.modified = changedBoth & changedOnce | changedOnce ^ changedBoth;
							SdkCheckCoroutine.sessionCacheSecondary = (sessionCachePrimary + 71) % 128;
							result = removedCount;
						} else {
							// Looks up the entry's key in `EntryList` with a true flag. The lookup
							// result is not returned, and the routine yields null.
							CbpsSuk suk = (CbpsSuk) objs[0];
							int bitmask6 = SdkCheckCoroutine.sessionCacheSecondary;
							int bitmask7 = ((bitmask6 | 0x6a) << 1) - (bitmask6 ^ 0x6a) - 1;
							sessionCachePrimary = bitmask7 % 128;
							EntryRecord record = (EntryRecord) (bitmask7 % 2 == 0
									? EntryList.find(new Object[] { suk.getKey(), Integer.valueOf(1841213413), Boolean.TRUE },
											-998178901, 998178941, 1841213413)
									: EntryList.find(new Object[] { suk.getKey(), Integer.valueOf(1841213413), Boolean.TRUE },
											-998178901, 998178941, 1841213413));
							int bitmask8 = sessionCachePrimary;
							SdkCheckCoroutine.sessionCacheSecondary = ((bitmask8 & ~0x2d | ~bitmask8 & 0x2d) + ((bitmask8 & 0x2d) << 1)) % 128;
							result = null;
						}
					} else {
						// The routine returns 0 when there is no engine or when no entry needs
						// unwrapping.
						Integer noneAdded = 0;
						// Bulk unwrap, the counterpart of the bulk wrap. Among the first `min`
						// entries, those not flagged by the check below have their nonce unwrapped
						// in one engine call and written back.
						SdkCheckCoroutine session = (SdkCheckCoroutine) objs[0];
						int bitmask6 = sessionCachePrimary;
						int bitmask7 = bitmask6 & 0x1d;
						SdkCheckCoroutine.sessionCacheSecondary = (((bitmask6 | 0x1d) & ~bitmask7) + (bitmask7 << 1)) % 128;
						ChunkTransformer engine = session.keyHolderSecondary.get();
						done: {
							if (engine != null) {
								ClosableSource list = session.replenishmentData.getList();
								CloseableBuffer buffer = new CloseableBuffer();
								Throwable failure;
								failed: {
									int min;
									AbstractCollection collection;
									try {
										// `min` is computed as in the wrap routine: the
										// provisioning count capped by the list size.
										min = Math.min(list.size(),
												((Integer) dispatch(new Object[] { session.provisioningData },
														-91407572, 91407573, (int) System.currentTimeMillis())).intValue());
										collection = new ArrayList<>(min);
									} catch (Throwable caught) {
										failure = caught;
										break failed;
									}
									int bitmask8 = SdkCheckCoroutine.sessionCacheSecondary;
									int bitmask9 = bitmask8 ^ 0x47;
									int bitmask10 = (bitmask8 & 0x47 | bitmask9) << 1;
									int bitmask11 = -bitmask9;
									sessionCachePrimary = ((bitmask10 & bitmask11) + (bitmask10 | bitmask11)) % 128;
									int index = 0;
									collect: while (true) {
										if (index < min) {
											int bitmask13 = SdkCheckCoroutine.sessionCacheSecondary;
											sessionCachePrimary = (((bitmask13 ^ 0x7b | bitmask13 & 0x7b) << 1) - (bitmask13 & ~0x7b | ~bitmask13 & 0x7b)) % 128;
											CbpsSuk suk;
											ClosableSource current;
											boolean marked;
											try {
												Object[] args = new Object[1];
												suk = (CbpsSuk) list.get(index);
												args[0] = suk;
												current = list;
												// Each entry is tested by another `dispatch` routine
												// that returns a `Boolean`. Only entries for which
												// it returns false have their nonce collected.
												marked = (Boolean) dispatch(args,
														1438127060, -1438127058, (int) System.currentTimeMillis());
											} catch (Throwable caught) {
												failure = caught;
												break;
											}
											if (!marked) {
												int bitmask14 = SdkCheckCoroutine.sessionCacheSecondary;
												int bitmask15 = bitmask14 & ~0x4b | ~bitmask14 & 0x4b;
												int bitmask16 = -(-((bitmask14 & 0x4b) << 1));
												int bitmask17 = ((bitmask15 | bitmask16) << 1) - (bitmask16 ^ bitmask15);
												sessionCachePrimary = bitmask17 % 128;
												int bitmask18 = bitmask17 % 2;
												try {
													if (bitmask18 == 0) {
														collection.add((byte[]) CloseableBuffer.invoke(new Object[] { buffer, suk.getNonce() },
																1074955465, -1074955463, System.identityHashCode(buffer)));
														throw null;
													}
													collection.add((byte[]) CloseableBuffer.invoke(new Object[] { buffer, suk.getNonce() },
															1074955465, -1074955463, System.identityHashCode(buffer)));
												} catch (Throwable caught) {
													failure = caught;
													break;
												}
											}
											int bitmask14 = index ^ 0xffffff90;
											int bitmask15 = -(-((index & ~0x6f) << 1));
											int bitmask16 = (bitmask14 ^ bitmask15) + ((bitmask14 & bitmask15) << 1);
											int bitmask17 = bitmask16 & 0x71;
											// This step and the previous one add -112 and then
											// +113, so `index` advances by one.
											index = (~bitmask17 & (bitmask16 | 0x71)) + (bitmask17 << 1);
											int bitmask18 = sessionCachePrimary;
											SdkCheckCoroutine.sessionCacheSecondary = ((bitmask18 & 0xd) + (bitmask18 | 0xd)) % 128;
											list = current;
											continue;
										}
										apply: {
											ClosableSource current;
											int size;
											byte[][] unwrapped;
											try {
												current = list;
												size = collection.size();
												// If no nonce was collected, the engine is not
												// called and the buffer is closed on the no-work
												// path.
												if (size == 0) {
													break apply;
												}
												// Every collected nonce is unwrapped in one engine
												// call, and `unwrapped` follows the order of
												// `collection`.
												unwrapped = (byte[][]) CloseableBuffer.invoke(new Object[] { buffer,
														engine.unwrapAll((byte[][]) collection.toArray(new byte[0][])) },
														-265281945, 265281945, System.identityHashCode(buffer));
											} catch (Throwable caught) {
												failure = caught;
												break;
											}
											int bitmask13 = sessionCachePrimary;
											SdkCheckCoroutine.sessionCacheSecondary = ((bitmask13 ^ 0x11) + ((bitmask13 & 0x11) << 1)) % 128;
											int sukIndex = 0;
											int valueIndex = 0;
											// The second pass repeats the same test on each entry
											// so that `valueIndex` meets the unwrapped nonces in
											// collection order. This relies on the check giving
											// the same answer both times.
											while (sukIndex < min) {
												int bitmask16 = sessionCachePrimary;
												int bitmask17 = ((bitmask16 | 0x15) << 1) - (bitmask16 ^ 0x15);
												SdkCheckCoroutine.sessionCacheSecondary = bitmask17 % 128;
												int bitmask18 = bitmask17 % 2;
												ClosableSource next;
												CbpsSuk suk;
												int currentIndex;
												boolean marked;
												try {
													if (bitmask18 != 0) {
														((Boolean) dispatch(new Object[] { (CbpsSuk) current.get(sukIndex) },
																1438127060, -1438127058,
																(int) System.currentTimeMillis())).getClass();
														throw null;
													}
													next = current;
													suk = (CbpsSuk) next.get(sukIndex);
													Object[] args = { suk };
													currentIndex = sukIndex;
													// The check result here decides again whether the
													// entry takes the next unwrapped nonce.
													marked = (Boolean) dispatch(args,
															1438127060, -1438127058, (int) System.currentTimeMillis());
												} catch (Throwable caught) {
													failure = caught;
													break collect;
												}
												if (!marked) {
													int bitmask20 = SdkCheckCoroutine.sessionCacheSecondary;
													int bitmask21 = bitmask20 & ~0x6f | ~bitmask20 & 0x6f;
													int bitmask22 = (bitmask20 & 0x6f) << 1;
													int bitmask23 = ((bitmask21 | bitmask22) << 1) - (bitmask22 ^ bitmask21);
													sessionCachePrimary = bitmask23 % 128;
													int nextValueIndex;
													if (bitmask23 % 2 == 0) {
														int bitmask25 = (valueIndex ^ 0xb | valueIndex & 0xb) << 1;
														int bitmask26 = -(valueIndex & ~0xb | ~valueIndex & 0xb);
														int bitmask27 = ((bitmask25 | bitmask26) << 1) - (bitmask25 ^ bitmask26);
														int bitmask28 = 0x6f & ~bitmask27 | bitmask27 & ~0x6f;
														int bitmask29 = ~((bitmask27 & 0x6f) << 1);
														try {
															nextValueIndex = bitmask28 - bitmask29 - 1;
															suk.setNonce(unwrapped[valueIndex]);
															// After its nonce is replaced, the entry is passed
															// to the same routine the wrap path uses for nonces
															// left unwrapped.
															dispatch(new Object[] { suk },
																	2087335038, -2087335033,
																	(int) System.currentTimeMillis());
														} catch (Throwable caught) {
															failure = caught;
															break collect;
														}
													} else {
														try {
															int bitmask25 = -~valueIndex;
															int bitmask26 = (0xfffffffe ^ bitmask25) + ((bitmask25 & ~1) << 1);
															nextValueIndex = -2 - ~(((bitmask26 | 3) << 1) - (bitmask26 ^ 3));
															suk.setNonce(unwrapped[valueIndex]);
															dispatch(new Object[] { suk },
																	2087335038, -2087335033,
																	(int) System.currentTimeMillis());
														} catch (Throwable caught) {
															failure = caught;
															break collect;
														}
													}
													sessionCachePrimary = (SdkCheckCoroutine.sessionCacheSecondary + 111) % 128;
													valueIndex = nextValueIndex;
												}
												int bitmask20 = (currentIndex ^ 0x15) + ((currentIndex & 0x15) << 1) - 1;
												int bitmask21 = bitmask20 & ~0x12;
												int bitmask22 = (bitmask20 ^ 0xffffffed | bitmask21) << 1;
												int bitmask23 = -((bitmask20 | 0xffffffed) & ~bitmask21);
												// The arithmetic reduces to `currentIndex + 20 -
												// 19`, so the entry index advances by one whether or
												// not a nonce was stored.
												sukIndex = (bitmask22 ^ bitmask23) + ((bitmask23 & bitmask22) << 1);
												sessionCachePrimary = (SdkCheckCoroutine.sessionCacheSecondary + 125) % 128;
												current = next;
											}
											try {
												// The session is flagged as modified only on the
												// path where some nonce was unwrapped and stored.
												session.modified = true;
											} catch (Throwable caught) {
												failure = caught;
												break;
											}
											buffer.close();
											int bitmask16 = SdkCheckCoroutine.sessionCacheSecondary;
											int bitmask17 = (bitmask16 & 0x57) + (bitmask16 | 0x57);
											sessionCachePrimary = bitmask17 % 128;
											if (bitmask17 % 2 == 0) {
												throw null;
											}
											// The result is the number of nonces unwrapped. For
											// example, if positions 0 and 2 of the first 3 entries
											// are unflagged, `size` is 2: `unwrapped[0]` goes to
											// entry 0 and `unwrapped[1]` goes to entry 2.
											return size;
										}
										int bitmask13 = SdkCheckCoroutine.sessionCacheSecondary;
										int bitmask14 = bitmask13 & 0x29;
										sessionCachePrimary = arith.ModArithmetic.subtractMod((bitmask13 | 0x29) & ~bitmask14,
												~-(-(bitmask14 << 1)), 1, 128);
										buffer.close();
										int bitmask15 = sessionCachePrimary;
										SdkCheckCoroutine.sessionCacheSecondary = (((bitmask15 | 0x5b) << 1) - (bitmask15 ^ 0x5b)) % 128;
										break done;
									}
								}
								Throwable pending = failure;
								try {
									buffer.close();
								} catch (Throwable closeFailure) {
									pending.addSuppressed(closeFailure);
								}
								throw pending;
							}
							SdkCheckCoroutine.sessionCacheSecondary = (-2 - ~(sessionCachePrimary + 30)) % 128;
						}
						result = noneAdded;
					}
				} else {
					// Looks up the entry's key in `EntryList` with a false flag and returns the
					// `Boolean` result.
					Object[] args = new Object[3];
					CbpsSuk suk = (CbpsSuk) objs[0];
					int bitmask6 = sessionCachePrimary;
					SdkCheckCoroutine.sessionCacheSecondary = arith.ModArithmetic.subtractMod((bitmask6 ^ 0xb | bitmask6 & 0xb) << 1,
							~-(~bitmask6 & 0xb | bitmask6 & ~0xb), 1, 128);
					args[0] = suk.getKey();
					args[1] = 1841213413;
					args[2] = Boolean.FALSE;
					result = (Boolean) EntryList.find(args, -266217537, 266217573, 1841213413);
					// Calling `getClass()` makes a null lookup result fail here with
					// `NullPointerException` rather than later in a caller's unboxing.
					result.getClass();
					int bitmask7 = SdkCheckCoroutine.sessionCacheSecondary + 37;
					sessionCachePrimary = bitmask7 % 128;
					if (bitmask7 % 2 == 0) {
						int bitmask8 = 83 / 0;
					}
				}
			} else {
				// Returns the count held by the provisioning data. The wrap and unwrap routines
				// use it to compute `min`.
				ProvisioningData data = (ProvisioningData) objs[0];
				int bitmask6 = SdkCheckCoroutine.sessionCacheSecondary;
				int bitmask7 = bitmask6 & 0x65;
				sessionCachePrimary = (bitmask7 + (bitmask6 ^ 0x65 | bitmask7)) % 128;
				int count = (int) data.getValue();
				int bitmask9 = SdkCheckCoroutine.sessionCacheSecondary;
				int bitmask10 = bitmask9 ^ 0x13;
				int bitmask11 = -(-((bitmask9 & 0x13) << 1));
				int bitmask12 = (bitmask10 ^ bitmask11) + ((bitmask11 & bitmask10) << 1);
				sessionCachePrimary = bitmask12 % 128;
				if (bitmask12 % 2 == 0) {
					int bitmask13 = 45 / 0;
				}
				result = count;
			}
			return result;
		} catch (Throwable throwable) {
			// Errors from every branch leave through this path, so `dispatch` declares no checked
			// exceptions even though checked ones can pass through it.
			throw cyclicCall(throwable);
		}
	}

	@Override
	public final SecureChannel deriveSecureChannel() {
		// Takes the first stored entry, produces its unwrapped nonce and secret, removes the entry
		// and builds a `SecureChannel`. The labelled blocks route each failure to the right set of
		// wipes before the error is rethrown.
		try {
			int bitmask0 = sessionCacheSecondary;
			int bitmask1 = bitmask0 & 0x1b;
			int bitmask2 = bitmask0 ^ 0x1b | bitmask1;
			sessionCachePrimary = (((bitmask1 | bitmask2) << 1) - (bitmask2 ^ bitmask1)) % 128;
			// The engine may be null. Later steps check for it, and on some paths the channel is
			// built without an unwrapped secret.
			ChunkTransformer engine = keyHolderSecondary.get();
			PinList pins = replenishmentData.getList();
			boolean empty = pins.isEmpty();
			byte[] toWipe = null;
			// With no stored entries there is nothing to build a channel from, and the method
			// returns null.
			if (empty) {
				int bitmask3 = sessionCacheSecondary;
				int bitmask4 = bitmask3 & ~0x43 | ~bitmask3 & 0x43;
				int bitmask5 = -(-((bitmask3 & 0x43) << 1));
				int bitmask6 = (bitmask4 & bitmask5) + (bitmask5 | bitmask4);
				int bitmask7 = bitmask6 % 128;
				sessionCachePrimary = bitmask7;
				if (bitmask6 % 2 == 0) {
					throw null;
				}
				int bitmask8 = bitmask7 & 0x59;
				int bitmask9 = (bitmask7 ^ 0x59 | bitmask8) << 1;
				int bitmask10 = -((bitmask7 | 0x59) & ~bitmask8);
				sessionCacheSecondary = (((bitmask9 | bitmask10) << 1) - (bitmask10 ^ bitmask9)) % 128;
				return null;
			}
			Object[] args = new Object[1];
			Object[] idArgs = new Object[1];
			CbpsSuk suk = (CbpsSuk) pins.get(0);
			idArgs[0] = suk;
			args[0] = suk;
			System.currentTimeMillis();
			// The channel id is read from the entry before any unwrapping, so it is known even if
			// unwrapping later fails.
			int channelId = SecureChannel.channelIdOf(idArgs).intValue();
			byte[] secret;
			Throwable failure;
			wipeAndRethrow: {
				byte[] nonce;
				rethrowAfterSecret: {
					rethrowAfterUnwrap: {
						byte[] unwrappedSecret;
						Exception error;
						wipeAndThrowError: {
							byte[] unwrappedNonce;
							deriveChannel: {
								clearNonce: {
									clearSecrets: {
										// This check, the same one used by the bulk unwrap, splits
										// the entries. A true result means the nonce is used as
										// stored and only the secret is unwrapped; false means the
										// nonce and secret are unwrapped together.
										if ((Boolean) dispatch(args,
												1438127060, -1438127058, (int) System.currentTimeMillis())) {
											int bitmask3 = sessionCachePrimary + 11;
											sessionCacheSecondary = bitmask3 % 128;
											int bitmask4 = bitmask3 % 2;
											nonceRead: {
												byte[] nonceCopy;
												try {
													try {
														if (bitmask4 == 0) {
															// On this path the stored nonce goes to the channel
															// as the nonce with no engine call.
															unwrappedNonce = suk.getNonce();
															break nonceRead;
														}
														nonceCopy = suk.getNonce();
														secret = null;
														nonce = null;
														unwrappedSecret = null;
													} catch (Exception caught) {
														error = caught;
														break clearSecrets;
													}
													try {
														throw null;
													} catch (Exception caught) {
														error = caught;
													}
												} catch (Throwable caught) {
													failure = caught;
													secret = null;
													break wipeAndRethrow;
												}
												toWipe = nonceCopy;
												break wipeAndThrowError;
											}
											if (engine != null) {
												int bitmask5 = sessionCachePrimary;
												int bitmask6 = bitmask5 & 0x41;
												int bitmask7 = bitmask6 + (bitmask5 ^ 0x41 | bitmask6);
												sessionCacheSecondary = bitmask7 % 128;
												int bitmask8 = bitmask7 % 2;
												unwrappedSecret = null;
												secret = null;
												secretUnwrapped: {
													unwrapFailed: {
														secretRead: {
															try {
																try {
																	if (bitmask8 != 0) {
																		secret = suk.getSecret();
																		break secretRead;
																	}
																	secret = suk.getSecret();
																} catch (Exception caught) {
																	error = caught;
																	toWipe = unwrappedNonce;
																	break clearNonce;
																}
															} catch (Throwable caught) {
																failure = caught;
																secret = null;
																break wipeAndRethrow;
															}
															try {
																try {
																	// Only the secret goes through the engine. The raw
																	// `secret` array stays referenced so it can be wiped
																	// after the channel is built.
																	unwrappedSecret = engine.unwrap(secret);
																	break secretUnwrapped;
																} catch (Exception caught) {
																	error = caught;
																	unwrappedSecret = null;
																	toWipe = unwrappedNonce;
																	nonce = null;
																	break wipeAndThrowError;
																}
															} catch (Throwable caught) {
																failure = caught;
																break unwrapFailed;
															}
														}
														try {
															try {
																unwrappedSecret = engine.unwrap(secret);
																nonce = null;
															} catch (Exception caught) {
																error = caught;
																unwrappedSecret = null;
																toWipe = unwrappedNonce;
																nonce = null;
																break wipeAndThrowError;
															}
															try {
																int bitmask9 = 77 / 0;
																break secretUnwrapped;
															} catch (Exception caught) {
																error = caught;
															}
															toWipe = unwrappedNonce;
															break wipeAndThrowError;
														} catch (Throwable caught) {
															failure = caught;
														}
													}
													break wipeAndRethrow;
												}
												int bitmask9 = sessionCachePrimary;
												int bitmask10 = bitmask9 & 0x2d;
												int bitmask11 = bitmask9 ^ 0x2d | bitmask10;
												sessionCacheSecondary = ((bitmask10 & bitmask11) + (bitmask11 | bitmask10)) % 128;
												nonce = null;
												break deriveChannel;
											}
											// When there is no engine on this path, the channel
											// gets the stored nonce and a null secret.
											unwrappedSecret = null;
											secret = null;
											nonce = null;
											break deriveChannel;
										}
										// An entry that needs full unwrapping cannot be used
										// without an engine. Null is returned, and the entry is
										// left in the list.
										if (engine == null) {
											int bitmask3 = sessionCacheSecondary;
											int bitmask4 = bitmask3 & 0x4d;
											int bitmask5 = -(-(bitmask3 ^ 0x4d | bitmask4));
											int bitmask6 = ((bitmask4 | bitmask5) << 1) - (bitmask5 ^ bitmask4);
											sessionCachePrimary = bitmask6 % 128;
											if (bitmask6 % 2 == 0) {
												EngineDispatcher.wipe(new Object[] { null },
														-1821864722, 1821864723, (int) System.currentTimeMillis());
												EngineDispatcher.wipe(new Object[] { null },
														-1821864722, 1821864723, (int) System.currentTimeMillis());
												throw null;
											}
											EngineDispatcher.wipe(new Object[] { null },
													-1821864722, 1821864723, (int) System.currentTimeMillis());
											EngineDispatcher.wipe(new Object[] { null },
													-1821864722, 1821864723, (int) System.currentTimeMillis());
											return null;
										}
										try {
											try {
												nonce = suk.getNonce();
												unwrappedSecret = null;
											} catch (Exception caught) {
												error = caught;
												break clearSecrets;
											}
										} catch (Throwable caught) {
											failure = caught;
											secret = null;
											break wipeAndRethrow;
										}
										try {
											secret = suk.getSecret();
											unwrappedSecret = null;
										} catch (Exception caught) {
											error = caught;
											secret = null;
											break wipeAndThrowError;
										} catch (Throwable caught) {
											failure = caught;
											secret = null;
											break rethrowAfterSecret;
										}
										try {
											byte[][] unwrappedPair;
											try {
												// Nonce and secret are unwrapped in one call, and
												// results come back in input order: index 0 is the
												// nonce and index 1 is the secret.
												unwrappedPair = engine.unwrapAll(new byte[][] { nonce, secret });
												unwrappedNonce = unwrappedPair[0];
												unwrappedSecret = null;
											} catch (Exception caught) {
												error = caught;
												break wipeAndThrowError;
											}
											try {
												unwrappedSecret = unwrappedPair[1];
											} catch (Exception caught) {
												error = caught;
												toWipe = unwrappedNonce;
												break wipeAndThrowError;
											}
										} catch (Throwable caught) {
											failure = caught;
											break rethrowAfterUnwrap;
										}
										int bitmask3 = sessionCachePrimary;
										int bitmask4 = bitmask3 & 3;
										sessionCacheSecondary = arith.ModArithmetic.subtractMod((bitmask3 | 3) & ~bitmask4,
												~(bitmask4 << 1), 1, 128);
										break deriveChannel;
									}
									unwrappedSecret = null;
									secret = null;
								}
								nonce = null;
								break wipeAndThrowError;
							}
							SecureChannel channel;
							try {
								// The entry is removed and `modified` is set only after unwrapping
								// succeeded. A failure before this point leaves the entry in place
								// for a later call.
								pins.remove(0);
								modified = true;
								channel = new SecureChannel(channelId, unwrappedNonce, unwrappedSecret);
							} catch (Exception caught) {
								error = caught;
								toWipe = unwrappedNonce;
								break wipeAndThrowError;
							} catch (Throwable caught) {
								failure = caught;
								toWipe = nonce;
								break wipeAndRethrow;
							}
							// After success only the raw inputs are wiped, the stored nonce and
							// secret read from the entry. The unwrapped values now belong to the
							// channel.
							EngineDispatcher.wipe(new Object[] { nonce },
									-1821864722, 1821864723, (int) System.currentTimeMillis());
							EngineDispatcher.wipe(new Object[] { secret },
									-1821864722, 1821864723, (int) System.currentTimeMillis());
							int bitmask3 = sessionCachePrimary;
							int bitmask4 = ((bitmask3 | 0x61) << 1) - (bitmask3 ^ 0x61);
							sessionCacheSecondary = bitmask4 % 128;
							if (bitmask4 % 2 != 0) {
								throw null;
							}
							return channel;
						}
						// On an `Exception`, the partly unwrapped nonce and the unwrapped secret
						// are wiped first. The error is then thrown and caught as `failure`, so
						// control also reaches the final wipes below.
						try {
							EngineDispatcher.wipe(new Object[] { toWipe },
									-1821864722, 1821864723, (int) System.currentTimeMillis());
							EngineDispatcher.wipe(new Object[] { unwrappedSecret },
									-1821864722, 1821864723, (int) System.currentTimeMillis());
							throw error;
						} catch (Throwable caught) {
							failure = caught;
						}
					}
				}
				// The raw nonce joins the wipe list for the final cleanup. This holds for both the
				// `Exception` path and the rethrow paths that reach this point.
				toWipe = nonce;
			}
			// Final cleanup for every failure path: the chosen array and the raw secret are wiped,
			// then the original failure is rethrown unchanged.
			EngineDispatcher.wipe(new Object[] { toWipe },
					-1821864722, 1821864723, (int) System.currentTimeMillis());
			EngineDispatcher.wipe(new Object[] { secret },
					-1821864722, 1821864723, (int) System.currentTimeMillis());
			throw failure;
		} catch (Throwable throwable) {
			throw cyclicCall(throwable);
		}
	}

	/**
	 * Rethrows any `Throwable` without wrapping it and without a checked-exception declaration,
	 * because the cast to `T` is erased at runtime. The `RuntimeException` return type only lets
	 * callers write `throw cyclicCall(t)`, and the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException cyclicCall(final Throwable throwable) throws T {
		throw (T) throwable;
	}

}
