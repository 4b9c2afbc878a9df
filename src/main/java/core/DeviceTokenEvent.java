package core;

/** A new push token (or the lack of one), posted on the event bus for the client to register. */
public class DeviceTokenEvent {
    private final String token;
    private String callerId;
    private String tokenErr;
    private Integer tokenErrCode;
    private String tokenStatus;

    public DeviceTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getTokenErr() {
        return tokenErr;
    }

    public Integer getTokenErrCode() {
        return tokenErrCode;
    }

    public void setTokenError(Integer code, String message) {
        this.tokenErrCode = code;
        this.tokenErr = message;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
    }
}
