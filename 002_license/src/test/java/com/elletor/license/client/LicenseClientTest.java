/*
 * Starts LicenseClient in a bare Spring context against a local LicenseServerStub that answers
 * every request with a REVOKED licence, and checks what the client sends and how it fails. The
 * server prints each request to standard output, which OutputCaptureExtension captures, so the
 * tests read the posted paths and JSON bodies from the captured output. Each test gets a fresh
 * temporary licence file path, server and context, and the static LicenseClient.globalLicense is
 * cleared before and after so no test sees another's licence.
 */
package com.elletor.license.client;

import com.elletor.license.model.License;
import com.elletor.stubs.LicenseServerStub;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.MapPropertySource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@ExtendWith(OutputCaptureExtension.class)
class LicenseClientTest {

    @TempDir
    Path folder;

    private Path licenseFile;

    private HttpServer server;

    private AnnotationConfigApplicationContext context;

    @BeforeEach
    void startServer() throws Exception {
        LicenseClient.globalLicense = null;
        licenseFile = folder.resolve("license.key");
        // Port 0 takes a free port; startHost reads the bound port back to build the server URL.
        server = LicenseServerStub.start(0);
    }

    @AfterEach
    void stop() {
        if (context != null) {
            context.close();
        }
        // A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
        LicenseClient.globalLicense = null;
    }

    @Test
    void startWithoutLicenseFileAppliesAndIsRefused(CapturedOutput output) {
        LicenseClient client = startHost(true);

        // With no licence file and auto apply on, the client is expected to apply at start-up for
        // the configured edition; the refusing answer must leave no file and no global licence, so
        // limit checks fail with noLicense.
        assertThat(output).contains("POST /api/licenses/apply", "\"editionCode\":\"STANDARD\"", "\"osFamily\":");
        assertThat(licenseFile).doesNotExist();
        assertThat(LicenseClient.globalLicense).isNull();
        assertThatThrownBy(() -> client.checkLimit("users", 1)).hasMessage("noLicense");
    }

    @Test
    void startWithLicenseFileValidatesTheKeyAndIsRefused(CapturedOutput output) throws Exception {
        // The file ends in a newline, yet the expected body holds the key without it.
        Files.writeString(licenseFile, "KEY-1\n");
        LicenseClient client = startHost(true);

        assertThat(output).contains("POST /api/licenses/validate", "\"licenseKey\":\"KEY-1\"");
        assertThat(LicenseClient.globalLicense).isNull();
        assertThatThrownBy(client::activate).hasMessageContaining("activating");
        assertThat(output).contains("POST /api/licenses/activate");
    }

    @Test
    void errorPaths(CapturedOutput output) {
        // Auto apply off and no file: nothing may be posted at start-up, and both validate and
        // activate must fail with a "not found" message.
        LicenseClient client = startHost(false);

        assertThat(output).doesNotContain("POST /api/licenses");
        assertThat(LicenseClient.globalLicense).isNull();
        assertThatThrownBy(client::validate).hasMessageContaining("not found");
        assertThatThrownBy(client::activate).hasMessageContaining("not found");

        License revoked = new License();
        revoked.setStatus(License.LicenseStatus.REVOKED);
        revoked.setConfig(Map.of("users", "10"));
        // Setting the static directly skips the server; a REVOKED licence must be refused even
        // though its config allows 10 users.
        LicenseClient.globalLicense = revoked;
        assertThatThrownBy(() -> client.checkLimit("users", 1)).hasMessage("invalidLicense");
    }

    private LicenseClient startHost(boolean autoApply) {
        context = new AnnotationConfigApplicationContext();
        // addFirst puts these properties ahead of every other source in the environment, so they
        // take precedence for the same keys.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("host", Map.of(
                "license.server.url", "http://localhost:" + server.getAddress().getPort() + "/api/licenses",
                "license.file.path", licenseFile.toString(),
                "license.auto.apply", String.valueOf(autoApply),
                "license.edition.code", "STANDARD")));
        // refresh creates the beans, so the client's start-up requests are made inside this call,
        // before the assertions read the output.
        context.register(Host.class);
        context.refresh();
        return context.getBean(LicenseClient.class);
    }

    /**
     * Registers the client as a host service does.
     */
    @Configuration
    @Import(LicenseClient.class)
    static class Host {
    }
}
