/*
 * Routes a call to one of several provisioning operations, chosen from the opcode, operand and
 * noise arguments, and returns the result as an Object. Two operations produce a timestamp in two
 * steps: they call back into this dispatcher to get a DataReader for ProvisioningData or a
 * CbpsSuk, then call it again to read that reader's timestamp. Other branches build those readers
 * from the data's message element. Any throwable, checked or not, leaves unchanged.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.protocol.common.ProvisioningData;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;
import com.shared.core.runtime.dispatch.DataReader;
import com.shared.core.runtime.dispatch.MessageElement;
import com.shared.core.runtime.dispatch.MessageNode;
import com.shared.core.runtime.dispatch.MessageSource;
import com.shared.core.runtime.dispatch.ReaderFactory;

public class CbpsDispatcher {

    public static Object dispatch(Object[] args, int opcode, int operand, int noise) {
        try {
            int notOperand = ~operand;
            int notNoise = ~noise;
            // Encoded selection of the operation from the key arguments
            int selector = ~(opcode | operand) * 933
                    + ((~(notNoise | notOperand) | ~(notOperand | opcode)) * 933
                    + ((~(~opcode | notNoise) | notOperand) * -933 + (operand * -932 + opcode * 934)));
            // Only selector values 1 to 4 have their own branch; any other value goes to the
            // default branch, which casts args[0] to ProvisioningData.
            switch (selector) {
            case 1: {
                ProvisioningData data = (ProvisioningData) args[0];
                // try-with-resources closes the reader after its timestamp is read, and also when
                // reading throws.
                try (DataReader reader = (DataReader) dispatch(new Object[]{data}, 1918956572, -1918956572, (int) System.currentTimeMillis())) {
                    return ((Long) dispatch(new Object[]{reader}, 76337174, -76337170, (int) System.currentTimeMillis())).longValue();
                }
            }
            case 2: {
                CbpsSuk suk = (CbpsSuk) args[0];
                long currentTimeMillis = System.currentTimeMillis();
                try (DataReader reader = (DataReader) dispatch(new Object[]{suk}, -776238498, 776238501, (int) currentTimeMillis)) {
                    return ((Long) dispatch(new Object[]{reader}, 76337174, -76337170, (int) System.currentTimeMillis())).longValue();
                }
            }
            case 3: {
                CbpsSuk suk = (CbpsSuk) args[0];
                // Builds the reader in three steps, each through its class's dispatch: key content
                // to element, element to source, source to reader.
                MessageElement element = (MessageElement) MessageNode.dispatch(new Object[]{suk.content, 266313772}, -259198221, 259198234, 266313772);
                MessageSource source = (MessageSource) MessageElement.dispatch(new Object[]{element}, -213662060, 213662063, System.identityHashCode(element));
                return (DataReader) ReaderFactory.dispatch(new Object[]{source}, 1454496174, -1454496173, (int) System.currentTimeMillis());
            }
            case 4: {
                DataReader reader = (DataReader) args[0];
                // The given reader is opened again, and the opened one is read before its
                // timestamp is taken.
                try (DataReader opened = reader.open()) {
                    opened.read();
                    // Reports the timestamp 5000 ms early, so a read timestamp of 1,000,000 gives
                    // 995,000.
                    return opened.getTimestamp() - 5000L;
                }
            }
            default: {
                ProvisioningData data = (ProvisioningData) args[0];
                Object element = data.getContent().getElement();
                MessageSource source = (MessageSource) MessageElement.dispatch(new Object[]{element}, -213662060, 213662063, System.identityHashCode(element));
                return (DataReader) ReaderFactory.dispatch(new Object[]{source}, 1454496174, -1454496173, (int) System.currentTimeMillis());
            }
            }
        } catch (Throwable thrown) {
            // Callers may receive checked exceptions that this method does not declare.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
