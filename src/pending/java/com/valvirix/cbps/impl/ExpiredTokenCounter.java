/*
 * Counts the keys in a token's replenishment data whose timestamp, read through CbpsDispatcher, is
 * at or below a fixed threshold. With no replenishment data the count is zero.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;
import com.valvirix.cbps.impl.protocol.hce.ReplenishmentData;
import com.valvirix.cbps.impl.repo.TokenData;

public final class ExpiredTokenCounter implements TokenLoader {

    public final long thresholdMillis;

    public ExpiredTokenCounter(long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }

    @Override
    public Object load(TokenData tokenData) {
        ReplenishmentData replenishmentData = tokenData.toReplenishmentData();
        if (replenishmentData == null) {
            return 0;
        }
        int count = 0;
        for (CbpsSuk key : replenishmentData.createPipeline()) {
        	long expiry = (Long) CbpsDispatcher.dispatch(new Object[]{key}, 1032796244, -1032796242, (int) System.currentTimeMillis());
            // The test is inclusive: with threshold 1000, keys at 900 and 1000 are counted and a
            // key at 1001 is not.
            if (expiry <= thresholdMillis) {
                count++;
            }
        }
        return count;
    }
}
