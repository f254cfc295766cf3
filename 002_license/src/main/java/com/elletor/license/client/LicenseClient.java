/*
 * Manages a product license against a remote HTTP license service. At startup it reads a key from
 * a local file and validates it, or, when auto-apply is on, requests a new license for the
 * configured edition and stores the returned key. Each request posts a JSON License holding the
 * key or edition plus an OS and hardware fingerprint gathered with OSHI, and a reply counts only
 * when its status is ACTIVATED. The accepted license sits in the static globalLicense, which
 * checkLimit reads to enforce numeric limits and which a daily task revalidates; init must run
 * first, since it publishes the instance.
 */
package com.elletor.license.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elletor.license.model.License;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.Firmware;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;
import oshi.hardware.PowerSource;
import oshi.software.os.OperatingSystem;

@EnableScheduling
public class LicenseClient {

    private static final Logger log = LoggerFactory.getLogger(LicenseClient.class);

    private static final String LICENSE_API_APPLY = "/apply";

    private static final String LICENSE_API_ACTIVATE = "/activate";

    private static final String LICENSE_API_VALIDATE = "/validate";

    private static final String LICENSE_SERVER_DEFAULT_URL = "http://license-server.example/api/licenses";

    /**
     * Shared license state for the whole JVM: apply and activate set it on success, validate sets
     * it or clears it to null, and checkLimit and refreshValidation read it.
     */
    public static License globalLicense = null;

    @Value("${license.server.url}")
    private String licenseServerUrl;

    @Value("${license.file.path}")
    private String licenseFilePath;

    @Value("${license.auto.apply}")
    private boolean licenseAutoApply;

    @Value("${license.edition.code}")
    private String prodEditionCode;

    /**
     * Stays null until init runs, so instance() returns null before then.
     */
    private static LicenseClient clientInstance;

    private LicenseClient() {
    }

    public static LicenseClient instance() {
        return clientInstance;
    }

    @PostConstruct
    public void init() {
        if (log.isTraceEnabled()) {
            log.trace("Initializing license... \nprodEditionCode: {} \nlicenseFilePath: {} \nlicenseServerUrl: {} \nlicenseAutoApply: {}",
                    prodEditionCode, licenseFilePath, licenseServerUrl, licenseAutoApply);
        }
        // Published before any network call, so instance() already works even if the steps below
        // throw.
        clientInstance = this;
        try {
            // Null here means the file is missing, empty after trimming, or unreadable; any of
            // these leads to the auto-apply branch.
            String licenseKey = clientInstance.loadLicenseKey();
            if (StringUtils.hasText(licenseKey)) {
                clientInstance.validate(licenseKey);
            } else {
                // With auto-apply off and no key, nothing is requested, so checkLimit later fails
                // with noLicense.
                if (licenseAutoApply) {
                    clientInstance.apply(prodEditionCode);
                } else {
                    log.warn("License key is not found and auto-apply is disabled, run without a license");
                }
            }
        } catch (Exception e) {
            log.warn("License validation failed: {}", e.getMessage());
            if (log.isTraceEnabled()) {
                log.trace("License validation failed", e);
            }
        }
    }

    /**
     * Wraps the file read and adds a warning when no key is found; callers still get null in that
     * case.
     */
    public String loadLicenseKey() {
        String licenseKey = loadLicenseFromLocalStorage();
        if (!StringUtils.hasText(licenseKey)) {
            log.warn("License key is not found in license file");
        }
        return licenseKey;
    }

    /**
     * Requests a new license for the edition and this machine's fingerprint. On success it sets
     * globalLicense and writes the returned key to the license file. Any failure, including a
     * reply whose status is not ACTIVATED, is rethrown as a RuntimeException.
     */
    public void apply(String editionCode) {
        License license = new License();
        license.setEditionCode(editionCode);
        license.setMachineFingerprint(getMachineFingerprint());

        RestTemplate restTemplate = new RestTemplate();
        HttpEntity<String> entity = new HttpEntity<>(toJson(license), newHeader());
        // An empty or blank configured URL falls back to the built-in default base; the action
        // path is appended with no separator, so the base must not end in a slash.
        String apiFullUrl = (StringUtils.hasText(licenseServerUrl) ? licenseServerUrl : LICENSE_SERVER_DEFAULT_URL) + LICENSE_API_APPLY;
        if (log.isTraceEnabled()) {
            log.trace("Sending msg to API \"{}\", req: {}", apiFullUrl, entity.getBody());
        }
        try {
            ResponseEntity<License> msgRes = restTemplate.exchange(apiFullUrl, HttpMethod.POST, entity, License.class);
            License newLicense = msgRes.getBody();
            // A missing body and a non-ACTIVATED status are both rejected, so globalLicense is
            // never set from a partial reply.
            if (newLicense == null || !License.LicenseStatus.ACTIVATED.equals(newLicense.getStatus())) {
                log.error("Failed to apply license with response: {}", toJson(newLicense));
                throw new RuntimeException("Failed to apply license");
            }
            // The global is set before the key is saved, so a failed save does not undo activation
            // in memory.
            globalLicense = newLicense;

            log.info("License applied and activated successfully");

            // Write failures are only logged inside, so apply still succeeds and the key then
            // lives only in memory until the next restart.
            saveLicenseToLocalStorage(newLicense);
        } catch (Exception e) {
            // This also catches the RuntimeException thrown just above, so callers always see the
            // "applying license" wrapper with the real cause attached.
            log.error("Error caught while applying license: {}", e.getMessage(), e);
            throw new RuntimeException("Error caught while applying license", e);
        }
    }

    /**
     * Replaces the license file with the key, restricting it to owner read and write where the
     * file system supports POSIX permissions. Errors are logged and never thrown to the caller.
     */
    private void saveLicenseToLocalStorage(License license) {
        String licenseKey = license.getLicenseKey();
        Path licenseFile = Paths.get(licenseFilePath);

        try {
            // A bare file name has no parent, so directory creation is skipped and the file lands
            // in the working directory.
            if (licenseFile.getParent() != null) {
                Files.createDirectories(licenseFile.getParent());
            }

            // createFile fails if the file exists, so any old file must go first; deleting also
            // lets the new permissions take effect.
            if (Files.exists(licenseFile)) {
                Files.delete(licenseFile);
                log.info("Existing license file deleted: {}", licenseFile.toAbsolutePath());
            }

            // rw------- means owner read and write only, with no access for group or others.
            Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
            Files.createFile(licenseFile, PosixFilePermissions.asFileAttribute(perms));

            // WRITE without CREATE relies on the file just made above.
            Files.writeString(licenseFile, licenseKey, StandardOpenOption.WRITE);
            log.info("License key successfully saved to {}", licenseFile.toAbsolutePath());
        } catch (UnsupportedOperationException e) {
            try {
                // Reached when POSIX attributes are unsupported; the old file may already be
                // deleted, so CREATE recreates it and TRUNCATE_EXISTING clears any leftover
                // content.
                Files.writeString(licenseFile, licenseKey, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                log.warn("File permissions could not be restricted (non-POSIX system). License saved at {}", licenseFile.toAbsolutePath());
            } catch (IOException ioException) {
                log.error("Failed to save license key to local storage", ioException);
            }
        } catch (IOException e) {
            log.error("Failed to save license key to local storage", e);
        }
    }

    /**
     * Returns the trimmed key, or null when the file is absent, blank or unreadable; it never
     * throws for these cases.
     */
    private String loadLicenseFromLocalStorage() {
        Path licenseFile = Paths.get(licenseFilePath);
        if (!Files.exists(licenseFile)) {
            if (log.isTraceEnabled()) {
                log.trace("License file not found: {}", licenseFile.toAbsolutePath());
            }
            return null;
        }
        try {
            // Trimming drops a trailing newline left by editors, so "ABC\n" is sent as "ABC".
            String licenseKey = Files.readString(licenseFile).trim();
            if (licenseKey.isEmpty()) {
                log.warn("License file is empty: {}", licenseFile.toAbsolutePath());
                return null;
            }
            log.info("Loaded license key from local file {}", licenseFile.toAbsolutePath());
            return licenseKey;
        } catch (IOException e) {
            log.error("Failed to read license key from local storage", e);
            return null;
        }
    }

    /**
     * Activates with the key from the license file and fails fast with a RuntimeException when no
     * usable key is there.
     */
    public void activate() {
        String licenseKey = loadLicenseFromLocalStorage();
        if (!StringUtils.hasText(licenseKey)) {
            throw new RuntimeException("License key is not found in local storage");
        }
        activate(licenseKey);
    }

    /**
     * Activates an existing key for this machine. Unlike apply it does not write the file, and
     * unlike validate any failure, including a non-ACTIVATED reply, is thrown.
     */
    public void activate(String licenseKey) {
        License license = new License();
        license.setLicenseKey(licenseKey);
        license.setMachineFingerprint(getMachineFingerprint());

        RestTemplate restTemplate = new RestTemplate();
        HttpEntity<String> entity = new HttpEntity<>(toJson(license), newHeader());
        String apiFullUrl = (StringUtils.hasText(licenseServerUrl) ? licenseServerUrl : LICENSE_SERVER_DEFAULT_URL) + LICENSE_API_ACTIVATE;
        if (log.isTraceEnabled()) {
            log.trace("Sending msg to API \"{}\", req: {}", apiFullUrl, entity.getBody());
        }
        try {
            ResponseEntity<License> msgRes = restTemplate.exchange(apiFullUrl, HttpMethod.POST, entity, License.class);
            License activatedLicense = msgRes.getBody();
            // An ACTIVATED status is required here as well, the same rule apply and validate use.
            if (activatedLicense == null || !License.LicenseStatus.ACTIVATED.equals(activatedLicense.getStatus())) {
                log.error("Failed to activate license with response: {}", toJson(activatedLicense));
                throw new RuntimeException("Failed to activate license");
            }
            // Activation only replaces the global on success; on failure the previous value is
            // kept.
            globalLicense = activatedLicense;

            log.info("License activated successfully");
        } catch (Exception e) {
            log.error("Error caught while activating license: {}", e.getMessage(), e);
            throw new RuntimeException("Error caught while activating license", e);
        }
    }

    /**
     * Validates the key from the license file and throws when none is found.
     */
    public void validate() {
        String licenseKey = loadLicenseFromLocalStorage();
        if (!StringUtils.hasText(licenseKey)) {
            throw new RuntimeException("License key is not found in license file");
        }
        validate(licenseKey);
    }

    /**
     * Checks a key with the server. A rejected reply clears globalLicense without throwing, while
     * a transport or parsing error clears it and then throws.
     */
    public void validate(String licenseKey) {
        License license = new License();
        license.setLicenseKey(licenseKey);
        license.setMachineFingerprint(getMachineFingerprint());

        RestTemplate restTemplate = new RestTemplate();
        HttpEntity<String> entity = new HttpEntity<>(toJson(license), newHeader());
        String apiFullUrl = (StringUtils.hasText(licenseServerUrl) ? licenseServerUrl : LICENSE_SERVER_DEFAULT_URL) + LICENSE_API_VALIDATE;
        if (log.isTraceEnabled()) {
            log.trace("Sending msg to API \"{}\", req: {}", apiFullUrl, entity.getBody());
        }
        try {
            ResponseEntity<License> msgRes = restTemplate.exchange(apiFullUrl, HttpMethod.POST, entity, License.class);
            License validatedLicense = msgRes.getBody();
            // A non-ACTIVATED reply is treated as a soft failure: only a warning is logged and the
            // caller gets no exception.
            if (validatedLicense == null || !License.LicenseStatus.ACTIVATED.equals(validatedLicense.getStatus())) {
                globalLicense = null;
                log.warn("Failed to validate license");
                if (log.isTraceEnabled()) {
                    log.trace("License validation failed with response: {}", toJson(validatedLicense));
                }
            } else {
                globalLicense = validatedLicense;

                log.info("License validated successfully");
            }
        } catch (Exception e) {
            // Cleared before rethrowing, so a server outage also disables licensed features until
            // a later check succeeds.
            globalLicense = null;
            log.error("Error caught while validating license: {}", e.getMessage(), e);
            throw new RuntimeException("Error caught while validating license", e);
        }
    }

    /**
     * Allows an action only while currentValue is below the numeric limit stored under
     * configEntryKey. Every refusal is a RuntimeException whose message is a short code.
     */
    public void checkLimit(String configEntryKey, long currentValue) {
        // Read once into a local so a concurrent validate cannot swap or clear the license between
        // the checks below.
        License license = globalLicense;
        if (license == null) {
            throw new RuntimeException("noLicense");
        }
        if (!License.LicenseStatus.ACTIVATED.equals(license.getStatus())) {
            throw new RuntimeException("invalidLicense");
        }
        // A null or empty config map and a missing key are both treated as no entry.
        if (CollectionUtils.isEmpty(license.getConfig()) || license.getConfig().get(configEntryKey) == null) {
            throw new RuntimeException("noConfigEntry for " + configEntryKey);
        }

        // A non-numeric config value makes parseLong throw NumberFormatException, which is also a
        // refusal.
        long limit = Long.parseLong(license.getConfig().get(configEntryKey));
        // With limit "10", currentValue 9 passes and 10 throws, so the limit is the first value
        // refused.
        if (currentValue >= limit) {
            throw new RuntimeException("limitReached for " + configEntryKey);
        }
    }

    /**
     * 86400000 ms is 24 hours; the first run also waits 24 hours, and each later run starts 24
     * hours after the previous one ends.
     */
    @Scheduled(initialDelay = 86400000, fixedDelay = 86400000)
    public void refreshValidation() {
        // Once globalLicense is null, after a failed check or with no license, refreshes do
        // nothing until apply or activate sets it again.
        License license = globalLicense;
        if (license != null) {
            validate(license.getLicenseKey());
        }
    }

    /**
     * Tells the server that both the request and the expected reply are JSON.
     */
    private HttpHeaders newHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        return headers;
    }

    /**
     * Uses a fresh default ObjectMapper on each call; a serialization failure is logged and
     * rethrown without the original cause.
     */
    private String toJson(Object object) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            log.error("Error caught while converting object to JSON: {}", e.getMessage(), e);
            throw new RuntimeException("Error caught while converting object to JSON");
        }
    }

    /**
     * Builds the machine description sent with every request. Lists of disks, graphics cards,
     * network interfaces and power sources contribute only their first entry, and an empty list
     * leaves those fields unset rather than failing.
     */
    private License.MachineFingerprint getMachineFingerprint() {
        License.MachineFingerprint fingerprint = new License.MachineFingerprint();

        // OS Info
        SystemInfo system = new SystemInfo();
        OperatingSystem os = system.getOperatingSystem();
        OperatingSystem.OSVersionInfo version = os.getVersionInfo();
        fingerprint.setOsFamily(os.getFamily());
        fingerprint.setOsVersion(version.getVersion());
        fingerprint.setOsBuildNumber(version.getBuildNumber());
        fingerprint.setOsCodeName(version.getCodeName());

        // Computer Info
        HardwareAbstractionLayer hardware = system.getHardware();
        ComputerSystem computer = hardware.getComputerSystem();
        fingerprint.setComputerModel(computer.getModel());
        fingerprint.setComputerManufacturer(computer.getManufacturer());
        fingerprint.setComputerSerial(computer.getSerialNumber());
        fingerprint.setComputerUuid(computer.getHardwareUUID());
        Baseboard baseboard = computer.getBaseboard();
        fingerprint.setBoardManufacturer(baseboard.getManufacturer());
        fingerprint.setBoardModel(baseboard.getModel());
        fingerprint.setBoardSerial(baseboard.getSerialNumber());
        fingerprint.setBoardVersion(baseboard.getVersion());
        Firmware bios = computer.getFirmware();
        fingerprint.setBiosManufacturer(bios.getManufacturer());
        fingerprint.setBiosName(bios.getName());
        fingerprint.setBiosVersion(bios.getVersion());

        // Disk Info
        if (!CollectionUtils.isEmpty(hardware.getDiskStores())) {
            // Only the first disk is used, so the fingerprint depends on the order in which OSHI
            // reports disks.
            HWDiskStore disk = hardware.getDiskStores().get(0);
            fingerprint.setDiskName(disk.getName());
            fingerprint.setDiskModel(disk.getModel());
            fingerprint.setDiskSerial(disk.getSerial());
        }

        // Graphics Card Info
        if (!CollectionUtils.isEmpty(hardware.getGraphicsCards())) {
            // The version field takes the card's reported version info string.
            GraphicsCard graphics = hardware.getGraphicsCards().get(0);
            fingerprint.setGraphicsDeviceId(graphics.getDeviceId());
            fingerprint.setGraphicsName(graphics.getName());
            fingerprint.setGraphicsVendor(graphics.getVendor());
            fingerprint.setGraphicsVersion(graphics.getVersionInfo());
        }

        // Network Card Info
        if (!CollectionUtils.isEmpty(hardware.getNetworkIFs())) {
            // Uses the MAC address and name of the first network interface only.
            NetworkIF network = hardware.getNetworkIFs().get(0);
            fingerprint.setNetworkMacAddress(network.getMacaddr());
            fingerprint.setNetworkName(network.getName());
        }

        // Power Source Info
        if (!CollectionUtils.isEmpty(hardware.getPowerSources())) {
            // Many desktops and servers report no power source, so these fields are often left
            // unset.
            PowerSource power = hardware.getPowerSources().get(0);
            fingerprint.setPowerSerial(power.getSerialNumber());
            fingerprint.setPowerDeviceName(power.getDeviceName());
        }

        // CPU Info
        CentralProcessor cpu = hardware.getProcessor();
        // The identifier gives CPU family, model, vendor and processor ID without reading live
        // processor load.
        CentralProcessor.ProcessorIdentifier cpuIdentifier = cpu.getProcessorIdentifier();
        fingerprint.setCpuFamily(cpuIdentifier.getFamily());
        fingerprint.setCpuModel(cpuIdentifier.getModel());
        fingerprint.setCpuIdentifier(cpuIdentifier.getIdentifier());
        fingerprint.setCpuVendor(cpuIdentifier.getVendor());
        fingerprint.setCpuProcessorId(cpuIdentifier.getProcessorID());

        return fingerprint;
    }
}
