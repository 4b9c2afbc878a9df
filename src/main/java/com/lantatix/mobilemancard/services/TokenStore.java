package com.lantatix.mobilemancard.services;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The push token the older main screen (ui/MainActivity) keeps in its token file
 * (/data/data/com.lantatix.mobilemancard/tokenFileDir/tokenFile.cfg, written by its writeTokenFile):
 * readFromTokenFile gives the token, "" while none is kept.
 */
public class TokenStore {
    public String readFromTokenFile() {
        try {
            File tokenFile = new File("/data/data/com.lantatix.mobilemancard/tokenFileDir/tokenFile.cfg");
            return tokenFile.exists() ? new String(Files.readAllBytes(tokenFile.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
