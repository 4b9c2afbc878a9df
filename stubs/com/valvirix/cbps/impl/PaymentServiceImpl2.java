// Stand-in for the wallet SDK's payment session (com.valvirix.cbps.impl.PaymentServiceImpl2), bundled outside the code
// and not served: CbpsSdk.createSession fills it with the service it belongs to and the token chosen for payment. It
// works on the same device store as its PaymentService.
package com.valvirix.cbps.impl;

public class PaymentServiceImpl2 extends PaymentService {
    public PaymentService service;
    public PaymentService provider;
    public String token;
}
