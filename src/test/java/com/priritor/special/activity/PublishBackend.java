package com.priritor.special.activity;

import backend.BackendStub;

import java.io.File;
import java.nio.file.Files;

/**
 * The backend stand-in for a test class, on the default host's port (ShortVideoBackend), serving
 * a data folder that each test fills with its answers.
 */
final class PublishBackend {

    static File DATA;
    static BackendStub STUB;

    private PublishBackend() {
    }

    /** For @BeforeClass: a fresh data folder and the stand-in on it. */
    static void start() throws Exception {
        DATA = Files.createTempDirectory("publish").toFile();
        STUB = ShortVideoBackend.startOnDefaultPort(DATA);
    }

    /** For @AfterClass. */
    static void stop() {
        STUB.stop();
    }

    /** Answers path with {"head":…,"body":body}. */
    static BackendStub answer(String path, String body) throws Exception {
        File f = new File(DATA, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"head\":{\"code\":200},\"body\":" + body + "}").getBytes("UTF-8"));
        return STUB;
    }
}
