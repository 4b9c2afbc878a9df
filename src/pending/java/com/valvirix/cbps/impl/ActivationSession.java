/*
 * Builds a provisioning message for a device and keeps it together with the activation method
 * used. The constructor wraps the method's delegate in a TokenProvisionRs and writes the device id
 * into it. It then hands that message's payload and the system time to MessageNode.dispatch,
 * before either field is assigned.
 */
package com.valvirix.cbps.impl;

import com.valvirix.cbps.impl.protocol.common.ActivationMethod;
import com.valvirix.cbps.impl.protocol.provider.TokenProvisionRs;
import com.shared.core.runtime.dispatch.MessageFactory;
import com.shared.core.runtime.dispatch.MessageNode;

public final class ActivationSession {

	public final ActivationMethod activationMethod;

	public final TokenProvisionRs provisionRequest;

    public ActivationSession(String deviceId, String systemTime, ActivationMethod activationMethod) {
		TokenProvisionRs provisionRequest = new TokenProvisionRs((MessageNode) MessageFactory.dispatch(new Object[]{activationMethod.getDelegate()}, -364806548, 364806554, (int) System.currentTimeMillis()));
		provisionRequest.write(deviceId);
		MessageNode.dispatch(new Object[]{provisionRequest.payload, -1842058026, systemTime}, -1925167351, 1925167393, -1842058026);
		this.activationMethod = activationMethod;
		this.provisionRequest = provisionRequest;
	}

	@Override
	public boolean equals(Object o) {
		// Only the provisioning message is compared, so two sessions with different activation
		// methods but equal messages are equal; hashCode and toString follow the same rule.
		return this == o || o != null && getClass() == o.getClass() &&
				provisionRequest.equals(((ActivationSession)o).provisionRequest);
	}

	@Override
	public int hashCode() {
		return provisionRequest.hashCode();
	}

	@Override
	public String toString() {
		return provisionRequest.toString();
	}
}
