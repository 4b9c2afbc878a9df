/*
 * Runs an NFC card payment exchange. It reads a card identifier, relays the card's authentication
 * challenge to the server through RESTAPI, and passes the server's reply back to the card. Then,
 * depending on the mode, it charges the card, reads its remaining credit, or reads up to three log
 * records. resolveIntent and resolveTag choose the path from the tag's technologies: MifareClassic
 * tags go to RootConstants, and the others are opened as IsoDep and handed to TagJob. Each result
 * is a TransactionResponse holding a numeric status and a credit value; remainingCredit persists
 * in the instance across calls and is reused in error responses. A charge acknowledgement that
 * cannot be sent is queued through AckEvacuation.
 */
package com.lantatix.mobilemancard.services;

import mifare.RootConstants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.AuthenticationResponse;
import com.lantatix.datatypes.ChargeResponse;
import com.lantatix.mobilemancard.datatypes.TransactionResponse;

import java.util.Arrays;

@SuppressLint("NewApi")
public class CardAPI {

	/**
	 * Shared instance returned by getInstance; the public constructor still allows more instances.
	 */
	public static CardAPI instance = new CardAPI();
	
	/**
	 * Mode values for TagJob. Any other value still authenticates, then ends with status 2 and
	 * credit -1.
	 */
	public static int CHARGED_MODE = 0;
	public static int REMAINED_CREDIT_MODE = 1;
	public static int READ_LOG = 2;
	
	public RESTAPI restAPI;
	
	public String action;  

	/**
	 * Stays -1 until a charge or credit read decodes a value. It is never reset, so later error
	 * responses carry the last decoded credit.
	 */
	private int remainingCredit = -1;

	public CardAPI () {
		restAPI = RESTAPI.getInstance();
	}
	
	/**
	 * Alternate authentication exchange, used when the app id starts with "51". It returns 0 on
	 * success, negative codes for card, server or reply-format failures, and 10, 11 or 12 for the
	 * listed server error codes. Any other server error code falls through and the exchange goes
	 * on with item.data.
	 */
	private int isVersion1(IsoDep mCard, String username, byte[] chargeID) throws Exception {
		byte[] CMD, inCMD_Title = new byte[] { };

		CMD = mCard.transceive(inCMD_Title);
		if (CMD[0] != (byte) 0x91 || CMD[1] != (byte) 0x00)
			return -1;

		CMD = mCard.transceive(new byte[] { });
		// Only the first 8 bytes of the card's reply are forwarded to authenticate.
		CMD = Arrays.copyOfRange(CMD, 0, 8);
		
		AuthenticationResponse item = restAPI.authenticate(username, chargeID, CMD, "0", "0");
		
		if (item == null)
			return -2;
		
		if( Boolean.parseBoolean(item.hasError) == true )
		{
			if ( item.code.equals("21") || item.code.equals("not_active_token") )
			{
				return 12;
			}
			else if ( item.code.equals("not_complete_pod_profile") )
			{
				return 10;
			}
			else if ( item.code.equals("not_found_user") || item.code.equals("not_found_wallet") || item.code.equals("not_matched_token_username") || item.code.equals("inactiveted_user") )
			{
				return 11;
			}
		}
		
		inCMD_Title = item.data;
		
		CMD = new byte[] {};
		CMD = concat(CMD, inCMD_Title, new byte[] {0x00});
		CMD = mCard.transceive(CMD);
		
		// The length test comes before indexing bytes 8 and 9, so a short reply returns -3 instead
		// of throwing.
		if (  CMD.length < 10 || CMD[8]!=(byte)0x91 || CMD[9]!=(byte)0x00)
			return -3;
		
		CMD = mCard.transceive(new byte[] {});

		if (CMD[0] == (byte)0x91 && CMD[1] == (byte)0xF0)
			return -4;
	
		if ( CMD[CMD.length - 2] != (byte)0x91 || CMD[CMD.length - 1] != (byte)0x00 )
			return -5;
		
		// Only two exact 8-byte prefixes are accepted; any other prefix gives -10.
		if ((CMD[0] != (byte)0x00 || CMD[1] != (byte)0x00 || CMD[2] != (byte)0x00 || CMD[3] != (byte)0x00 || CMD[4] != (byte)0x00 || CMD[5] != (byte)0x00 || CMD[6] != (byte)0x00 || CMD[7] != (byte)0x00)
			&& (CMD[0] != (byte)0x02 || CMD[1] != (byte)0x00 || CMD[2] != (byte)0x00 || CMD[3] != (byte)0x00 || CMD[4] != (byte)0x00 || CMD[5] != (byte)0x01 || CMD[6] != (byte)0x00 || CMD[7] != (byte)0x00) )
			return -10;

		return 0;
	}	

	/**
	 * Card exceptions are not caught here; they propagate to resolveIntent or resolveTag, which
	 * turn them into status 2. The identifier is taken from the third of the opening exchanges.
	 */
	public TransactionResponse TagJob(IsoDep mCard, int mode, String pin, String username)
			throws Exception {
		byte[] CMD;

		// Transaction *********************************************************************

		CMD = mCard.transceive(new byte[] { }); 
		CMD = mCard.transceive(new byte[] { }); 
		CMD = mCard.transceive(new byte[] { });
		// card identifier: first 7 bytes of the third response
		byte[] uid = Arrays.copyOfRange(CMD, 0, 7);

		if ( SessionStore.instance.getValue("chargeOnlineAppId").startsWith("51") ) {

			int ret = isVersion1(mCard, username, uid);

			// The codes -1, -3, -4, -5 and -10 match none of these branches, so the standard
			// exchange below continues on the same connection.
			if( ret == -2 )
			{
				return new TransactionResponse( 5, remainingCredit );
			}
			else if( ret == 0)
			{
				return new TransactionResponse( 3, 0 );
			}
			else if( ret == 12 )
			{
				return new TransactionResponse( 12, remainingCredit );
			}
			else if( ret == 10)
			{
				return new TransactionResponse( 10, remainingCredit );
			}
			else if( ret == 11)
			{
				return new TransactionResponse( 11, remainingCredit );
			}
		}

		CMD = mCard.transceive(new byte[] { });

		if (CMD[0] != (byte) 0x91 || CMD[1] != (byte) 0x00)
			return new TransactionResponse( 2 , remainingCredit );

		// Byte 5 of the command depends on the mode, and so do the arguments passed to
		// authenticate below.
		CMD = new byte[] { (byte) 0x90, (byte) 0x1A, (byte) 0x00, (byte) 0x00,
				(byte) 0x01, mode == READ_LOG ? (byte) 0x08 : (byte) 0x07,
				(byte) 0x00 };

		CMD = mCard.transceive(CMD);
		CMD = Arrays.copyOfRange(CMD, 0, 8);

		AuthenticationResponse item;
		
		if (mode == READ_LOG)
			item = restAPI.authenticate(username, uid, CMD, "2", "1");
		else
			item = restAPI.authenticate(username, uid, CMD, "1", "1");

		if (item == null)
			return new TransactionResponse(
					5, remainingCredit);

		if (Boolean.parseBoolean(item.hasError) == true) {
			if (item.code.equals("21") || item.code.equals("not_active_token")) {
				return new TransactionResponse(
						12, remainingCredit);
			} else if (item.code.equals("not_complete_pod_profile")) {
				return new TransactionResponse(
						10, remainingCredit);
			} else if (item.code.equals("not_found_user")
					|| item.code.equals("not_found_wallet")
					|| item.code.equals("not_matched_token_username")
					|| item.code.equals("inactiveted_user")) {
				return new TransactionResponse(
						11, remainingCredit);
			}
		}

		CMD = item.data;

		CMD = concat(new byte[] {}, CMD, new byte[] { 0x00 });
		CMD = mCard.transceive(CMD);

		// For a short reply or a wrong status, a second byte of 0xAE gives status 4 and anything
		// else gives status 2.
		if (CMD.length < 10 || !(CMD[8] == (byte) 0x91 && CMD[9] == (byte) 0x00)) {
			if (CMD[1] == (byte) 0xAE)
				return new TransactionResponse( 4 , remainingCredit );
			return new TransactionResponse( 2 , remainingCredit );
		}

		byte[] CMD1, CMD2;

		// Reads up to three 20-byte records and stops early when a reply begins 91 BE. If that
		// happens on the first read the result is status 2; otherwise the credit field carries the
		// count. For example, two records followed by the end reply give i = 2, and the third row
		// stays all zeros.
		if (mode == READ_LOG) {
			byte[][] Logs = new byte[3][20];
			int i = 0;
			for (i = 0; i < 3; i++) {
				CMD1 = mCard.transceive(new byte[] {});
				if (CMD1[0] == (byte) 0x91 && CMD1[1] == (byte) 0xBE) {
					if (i == 0)
						return new TransactionResponse(
								2, -1);
					else
						break;
				}
				Logs[i] = Arrays.copyOfRange(CMD1, 0, 20);
			}

			TransactionResponse myResponse = new TransactionResponse( 0, i );
			myResponse.setResponseTransactionLog(Logs);
			return myResponse;
		}

		CMD1 = mCard.transceive(new byte[] {}); 
		if (CMD1[0] == (byte) 0x91 && CMD1[1] == (byte) 0xF0) 
			return new TransactionResponse( 3 , remainingCredit );

		CMD2 = mCard.transceive(new byte[] {});

		// The last two bytes of each reply are dropped before the two parts are joined and sent to
		// the server.
		CMD1 = Arrays.copyOfRange(CMD1, 0, CMD1.length - 2);
		CMD2 = Arrays.copyOfRange(CMD2, 0, CMD2.length - 2);

		CMD = concat(CMD1, CMD2);

		if (mode == CHARGED_MODE) {

			ChargeResponse restCmd = restAPI.charge(username, pin, uid, CMD);

			if (restCmd == null)
				return new TransactionResponse(
						2, remainingCredit);
			else if (restCmd.code.equals("104"))
				return new TransactionResponse(
						6,
						remainingCredit);
			else if (restCmd.code.equals("105"))
				return new TransactionResponse( 8, remainingCredit);
			else if (restCmd.code.equals("110"))
				return new TransactionResponse(
						9, remainingCredit);

			// Layout of the server data: bytes 0–63 are written to the card in two pieces, bytes
			// 64–71 follow the second piece, and bytes 72–75 hold the credit.
			CMD1 = Arrays.copyOfRange(restCmd.data, 0, 64);
			CMD2 = Arrays.copyOfRange(restCmd.data, 64, 72);
			CMD = Arrays.copyOfRange(restCmd.data, 72, 76);

			remainingCredit = 0;
			// Decodes the credit as big-endian. For example, 00 00 01 F4 gives 500; the & 0xff
			// mask keeps a byte like 0xF4 from counting as -12.
			for (int i = 0; i < 4; i++)
				remainingCredit = (remainingCredit << 8) + (CMD[i] & 0xff);

			CMD = new byte[] {};
			// The first 47 bytes go out first and the card must reply 91 AF. The remaining 17
			// bytes plus the 8 extra bytes follow in the next command.
			CMD = concat(CMD, Arrays.copyOfRange(CMD1, 0, 47),	new byte[] { 0x00 });

			CMD = mCard.transceive(CMD);

			if (CMD[0] != (byte) 0x91 || CMD[1] != (byte) 0xAF)
				return new TransactionResponse(
						2, remainingCredit);

			CMD = new byte[] {};
			CMD = concat(CMD, Arrays.copyOfRange(CMD1, 47, CMD1.length), CMD2, new byte[] { 0x00 });

			CMD = mCard.transceive(CMD);

			if (CMD.length < 10 || !(CMD[8] == (byte) 0x91 && CMD[9] == (byte) 0x00))
				return new TransactionResponse(
						2, remainingCredit);

			CMD = mCard.transceive(new byte[] { });
			if (CMD.length < 10 || !(CMD[8] == (byte) 0x91 && CMD[9] == (byte) 0x00))
				return new TransactionResponse(
						2, remainingCredit);

			// If sendAck fails, the acknowledgement is queued for a later retry and the charge is
			// still reported as successful.
			if( ! restAPI.sendAck(username, restCmd.id, "100") )
				AckEvacuation.SaveData(username, restCmd.id, "100");
				

			return new TransactionResponse(
					0, remainingCredit);

		} else if (mode == REMAINED_CREDIT_MODE) {

			// The credit comes from the first 4 bytes of the server reply, decoded the same
			// big-endian way.
			byte[] restCmd = restAPI.remainedCredit(username, uid, CMD);
			if (restCmd == null)
				return new TransactionResponse(
						2, remainingCredit);

			CMD = Arrays.copyOfRange(restCmd, 0, 4);
			remainingCredit = 0;

			for (int i = 0; i < 4; i++)
				remainingCredit = (remainingCredit << 8) + (CMD[i] & 0xff);

			return new TransactionResponse(
					0, remainingCredit);

		} else
			return new TransactionResponse(
					2, -1);
	}

	/**
	 * Joins the arrays in order into one new array. For example, lengths 0, 5 and 1 give a 6-byte
	 * result with the last array's byte at index 5; a null element throws.
	 */
	public byte[] concat(byte[]... arrays) {
		int totalLength = 0;
		for (int i = 0; i < arrays.length; i++)
			totalLength += arrays[i].length;

		byte[] retArray = new byte[totalLength];

		int strt = 0;

		for (int i = 0; i < arrays.length; i++) {
			System.arraycopy(arrays[i], 0, retArray, strt, arrays[i].length);
			strt += arrays[i].length;
		}
		return retArray;
	}

	/**
	 * Only ACTION_TECH_DISCOVERED intents are handled. Other actions, or tags with neither
	 * technology, fall through to status 2.
	 */
	public TransactionResponse resolveIntent(Intent intent, int mode, String pin, String username) {
		
		try 
		{
			this.action = intent.getAction();		
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) 
			{
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if (Arrays.asList(tag.getTechList()).contains("android.nfc.tech.MifareClassic"))
				{
					if( mode == CardAPI.CHARGED_MODE )
					{
						return RootConstants.chargeMifare(tag, pin);
					}
					else
					{
						return RootConstants.readMifare(tag);
					}
				} 
				else if ( Arrays.asList(tag.getTechList()).contains("android.nfc.tech.IsoDep"))
				{
					IsoDep mCard = IsoDep.get(tag);
					// The 5000 ms transceive timeout is set before connecting; resolveTag does not
					// set one.
					mCard.setTimeout(5000);
					mCard.connect(); 
					
					return this.TagJob(mCard, mode, pin, username);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return new TransactionResponse( 2 , remainingCredit );
		} 

		return new TransactionResponse( 2 , remainingCredit );
	}
	
	/**
	 * Unlike resolveIntent, there is no action check here, and any tag without MifareClassic is
	 * treated as IsoDep. IsoDep.get returns null for a tag without that technology, so connect
	 * then throws and the catch returns status 2.
	 */
	public TransactionResponse resolveTag(Tag tag, int mode, String pin, String username) {
		
		try 
		{
			if (Arrays.asList(tag.getTechList()).contains("android.nfc.tech.MifareClassic"))
			{
				if( mode == CardAPI.CHARGED_MODE )
				{
					return RootConstants.chargeMifare(tag, pin);
				}
				else
				{
					return RootConstants.readMifare(tag);
				}
			} 
			else 
			{
				IsoDep mCard = IsoDep.get(tag);
	
				mCard.connect();
	
				return this.TagJob(mCard, mode, pin, username);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return new TransactionResponse( 2 , remainingCredit );
		} 
	}

    public static CardAPI getInstance(){
        return instance;
    }
}
