/*
 * Stand-in for Google Play services auth's proxy response (com.google.android.gms.auth.api.proxy.ProxyResponse),
 * which the registry does not serve (play-services-auth-base). Plain: carries no response; the project's code
 * only takes it as the sign of a successful proxy call.
 */
package com.google.android.gms.auth.api.proxy;

public class ProxyResponse {
}
