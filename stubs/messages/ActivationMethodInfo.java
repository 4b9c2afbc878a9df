// Stand-in for the wallet SDK's activation method description (messages.ActivationMethodInfo), bundled outside the
// code and not served: the method's id, the value shown to the user (a masked phone number) and its type.
package messages;

public final class ActivationMethodInfo {
    private final String id;
    private final String value;
    private final int type;

    public ActivationMethodInfo(String id, String value, int type) {
        this.id = id;
        this.value = value;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
