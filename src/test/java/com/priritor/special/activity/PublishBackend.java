package com.priritor.special.activity;

import backend.BackendStub;

import com.veldania.priritor.net.UrlConfig;

import java.io.File;
import java.nio.file.Files;

/**
 * One backend stand-in for these tests, started once and kept: some request classes read the
 * host into a static field when they load, so the address must not change between tests. Each
 * test puts its answers into the data folder.
 */
final class PublishBackend {

    static final File DATA;
    static final BackendStub STUB;

    static {
        try {
            DATA = Files.createTempDirectory("issue8").toFile();
            STUB = new BackendStub(DATA).start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PublishBackend() {
    }

    /** Points the app at the stand-in and answers path with {"head":…,"body":body}. */
    static BackendStub answer(String path, String body) throws Exception {
        System.setProperty(UrlConfig.HOST_PROPERTY, STUB.getHost());
        File f = new File(DATA, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"head\":{\"code\":200},\"body\":" + body + "}").getBytes("UTF-8"));
        return STUB;
    }
}
