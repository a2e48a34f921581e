package com.tordafen.tordafen;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The ERP stand-in's request log, target/erp-server.log: one line per request, scheme included. */
public final class ErpLog {

    private ErpLog() {
    }

    /** Fails when a script of the server was reached over plain http since the stand-in last started. */
    public static void assertScriptsCameOverHttps() {
        List<String> cleartext = new ArrayList<>();
        try {
            File log = new File(System.getProperty("basedir", "."), "target/erp-server.log");
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("erp stand-in: http on")) {
                    cleartext.clear();
                } else if (line.contains(" http://") && line.contains(".php -> ")) {
                    cleartext.add(line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        assertEquals(new ArrayList<String>(), cleartext);
    }
}
