package hooks;

import java.util.Map;

/** Lets the app add to (or change) what is sent before a request goes out. */
public interface BeforeSendHook {
    Map<String, Object> beforeSend(Map<String, Object> data);
}
