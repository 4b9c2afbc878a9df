package serverport;

import com.google.gson.reflect.TypeToken;

/**
 * The type the main screen writes its saved values with (a message's survey state, the service
 * lists): Object, so each is written as what it is.
 */
public class ServerPortTypeToken extends TypeToken<Object> {
}
