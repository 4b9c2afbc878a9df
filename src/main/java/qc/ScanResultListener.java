package qc;

/** Told the card number and expiry date the scanner read. */
public interface ScanResultListener {
    void returnResult(String resultNumber, String resultDate);
}
