package startup

/** What the startup code hands to splash.ApiCallLambda with the permissions it asks for (the lambda calls nothing on it). */
interface StartupCallback
