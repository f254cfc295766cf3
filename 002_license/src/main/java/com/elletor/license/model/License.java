/*
 * Holds one software license record as a serializable bean. The record has a key, activation and
 * expiration times, a string-to-string config map, a description of the licensed machine, a status
 * and an edition code. The nested MachineFingerprint carries 31 string properties describing the
 * host's OS, board, BIOS, computer, disk, graphics, network, power supply and CPU, and a License
 * points to one through its machineFingerprint field. Every property is read and written through
 * plain getters and setters that do no checking, so any value, null included, is stored exactly as
 * given. Java serialization can carry a whole License, fingerprint and enum status included, as
 * one object graph.
 */
package com.elletor.license.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 软件授权信息
 *
 */
public class License implements Serializable {

    /**
     * Fixed explicitly so that bytes serialized earlier still deserialize after the class is
     * recompiled; changing it makes older serialized licenses fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2201226349051491391L;

    /**
     * 授权码
     */
    private String licenseKey;
    /**
     * 授权激活时间
     */
    private Date activationTime;
    /**
     * 授权过期时间
     */
    private Date expirationTime;
    /**
     * 自定义配置
     */
    private Map<String, String> config = new HashMap<>();
    /**
     * 机器信息
     */
    private MachineFingerprint machineFingerprint;

    /**
     * 授权状态
     */
    private LicenseStatus status;

    /**
     * 版本编码
     */
    private String editionCode;


    /**
     * Null until a key is set, because the field has no initializer and no constructor assigns it.
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so calling setTime on the result
     * changes this license's activation time too.
     */
    public Date getActivationTime() {
        return activationTime;
    }

    /**
     * Accepts any Date or null, and nothing here compares it with the expiration time.
     */
    public void setActivationTime(Date activationTime) {
        this.activationTime = activationTime;
    }

    /**
     * Like the activation time, the returned Date is the live field, so a caller that mutates it
     * changes the license.
     */
    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Returns the live map, so a put on the result changes this license directly; it starts as an
     * empty HashMap and is only null if setConfig(null) was called.
     */
    public Map<String, String> getConfig() {
        return config;
    }

    /**
     * Replaces the map reference rather than copying entries; a map type that is not Serializable
     * makes serializing the whole License throw NotSerializableException.
     */
    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    /**
     * Null until a fingerprint is attached, so callers comparing machines must handle a license
     * that has none.
     */
    public MachineFingerprint getMachineFingerprint() {
        return machineFingerprint;
    }

    public void setMachineFingerprint(MachineFingerprint machineFingerprint) {
        this.machineFingerprint = machineFingerprint;
    }

    /**
     * Null for a freshly built License, since the status field has no default; it does not start
     * as NEW.
     */
    public LicenseStatus getStatus() {
        return status;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    /**
     * A free-form string, and nothing here restricts it to a known set of codes.
     */
    public String getEditionCode() {
        return editionCode;
    }

    public void setEditionCode(String editionCode) {
        this.editionCode = editionCode;
    }


    /**
     * Builds a log-friendly summary of five fields; editionCode and machineFingerprint are left
     * out, so a printed license shows nothing of the machine.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("License{");
        // Only the key is wrapped in single quotes, so an unset key prints as licenseKey='null'.
        // For example, key ABC with status ACTIVATED and an empty config yields
        // License{licenseKey='ABC', activationTime=..., expirationTime=..., config={},
        // status=ACTIVATED}.
        sb.append("licenseKey='").append(licenseKey).append('\'');
        // Dates are appended through Date.toString, which uses the JVM's default time zone, so the
        // same license can print differently on different hosts.
        sb.append(", activationTime=").append(activationTime);
        sb.append(", expirationTime=").append(expirationTime);
        // The map prints through its own toString as {key=value, ...}, which for a HashMap follows
        // no fixed order, and any values stored in config appear in the log verbatim.
        sb.append(", config=").append(config);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Static nested rather than inner, so it holds no hidden reference to an enclosing License and
     * can be created and serialized on its own; it must be Serializable because License stores one
     * in a serialized field.
     */
    public static class MachineFingerprint implements Serializable {

        /**
         * An independent serial version for the fingerprint; it must stay stable for the same
         * reason as the outer class, and it governs nested fingerprints inside serialized licenses
         * too.
         */
        private static final long serialVersionUID = -8781069376990244190L;

        /**
         * 操作系统家族（Windows / Mac / Linux）
         */
        private String             osFamily;
        /**
         * 操作系统版本
         */
        private String             osVersion;
        /**
         * 操作系统内部版本
         */
        private String             osBuildNumber;
        /**
         * 操作系统名称（代号）
         */
        private String             osCodeName;

        /**
         * 主板制造商
         */
        private String             boardManufacturer;
        /**
         * 主板型号
         */
        private String             boardModel;
        /**
         * 主板序列号
         */
        private String             boardSerial;
        /**
         * 主板版本
         */
        private String             boardVersion;

        
        /**
         * BIOS制造商
         */
        private String             biosManufacturer;
        /**
         * BIOS 名称
         */
        private String             biosName;
        /**
         * BIOS 版本
         */
        private String             biosVersion;

        /**
         * ==== [电脑信息] ====
         */
        /**
         * 电脑UUID
         */
        private String             computerUuid;
        /**
         * 电脑制造商
         */
        private String             computerManufacturer;
        /**
         * 电脑型号
         */
        private String             computerModel;
        /**
         * 电脑型号序列号
         */
        private String             computerSerial;

        /**
         * 磁盘信息
         */
        private String             diskModel;
        /**
         * Disk data is held as single strings, so one fingerprint describes one disk, not a list
         * of drives.
         */
        private String             diskName;
        private String             diskSerial;

        /**
         * 显卡信息
         */
        private String             graphicsDeviceId;
        /**
         * Graphics fields, like the disk ones, describe a single adapter as four separate strings.
         */
        private String             graphicsName;
        private String             graphicsVendor;
        private String             graphicsVersion;

        /**
         * 网卡信息
         */
        private String             networkName;
        /**
         * A single name and MAC address pair, so a host with several network interfaces is
         * represented here by only one of them.
         */
        private String             networkMacAddress;

        /**
         * Power 信息
         */
        private String             powerDeviceName;
        /**
         * Power data is one device name plus one serial, again a single device rather than a
         * collection.
         */
        private String             powerSerial;


        /**
         * CPU 信息
         */
        private String             cpuFamily;
        /**
         * All five CPU properties are kept as strings, including the identifier and processor id,
         * so any comparison between them is textual.
         */
        private String             cpuIdentifier;
        private String             cpuModel;
        private String             cpuProcessorId;
        private String             cpuVendor;


        /**
         * The accessors of this class are plain reads and writes with no trimming or
         * normalization; two fingerprints differing only in case or whitespace therefore keep
         * different values.
         */
        public String getOsFamily() {
            return osFamily;
        }

        public void setOsFamily(String osFamily) {
            this.osFamily = osFamily;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getOsBuildNumber() {
            return osBuildNumber;
        }

        public void setOsBuildNumber(String osBuildNumber) {
            this.osBuildNumber = osBuildNumber;
        }

        public String getOsCodeName() {
            return osCodeName;
        }

        public void setOsCodeName(String osCodeName) {
            this.osCodeName = osCodeName;
        }

        public String getBoardManufacturer() {
            return boardManufacturer;
        }

        public void setBoardManufacturer(String boardManufacturer) {
            this.boardManufacturer = boardManufacturer;
        }

        public String getBoardModel() {
            return boardModel;
        }

        public void setBoardModel(String boardModel) {
            this.boardModel = boardModel;
        }

        public String getBoardSerial() {
            return boardSerial;
        }

        public void setBoardSerial(String boardSerial) {
            this.boardSerial = boardSerial;
        }

        public String getBoardVersion() {
            return boardVersion;
        }

        public void setBoardVersion(String boardVersion) {
            this.boardVersion = boardVersion;
        }

        public String getBiosManufacturer() {
            return biosManufacturer;
        }

        public void setBiosManufacturer(String biosManufacturer) {
            this.biosManufacturer = biosManufacturer;
        }

        public String getBiosName() {
            return biosName;
        }

        public void setBiosName(String biosName) {
            this.biosName = biosName;
        }

        public String getBiosVersion() {
            return biosVersion;
        }

        public void setBiosVersion(String biosVersion) {
            this.biosVersion = biosVersion;
        }

        public String getComputerUuid() {
            return computerUuid;
        }

        public void setComputerUuid(String computerUuid) {
            this.computerUuid = computerUuid;
        }

        public String getComputerManufacturer() {
            return computerManufacturer;
        }

        public void setComputerManufacturer(String computerManufacturer) {
            this.computerManufacturer = computerManufacturer;
        }

        public String getComputerModel() {
            return computerModel;
        }

        public void setComputerModel(String computerModel) {
            this.computerModel = computerModel;
        }

        public String getComputerSerial() {
            return computerSerial;
        }

        public void setComputerSerial(String computerSerial) {
            this.computerSerial = computerSerial;
        }

        public String getDiskModel() {
            return diskModel;
        }

        public void setDiskModel(String diskModel) {
            this.diskModel = diskModel;
        }

        public String getDiskName() {
            return diskName;
        }

        public void setDiskName(String diskName) {
            this.diskName = diskName;
        }

        public String getDiskSerial() {
            return diskSerial;
        }

        public void setDiskSerial(String diskSerial) {
            this.diskSerial = diskSerial;
        }

        public String getGraphicsDeviceId() {
            return graphicsDeviceId;
        }

        public void setGraphicsDeviceId(String graphicsDeviceId) {
            this.graphicsDeviceId = graphicsDeviceId;
        }

        public String getGraphicsName() {
            return graphicsName;
        }

        public void setGraphicsName(String graphicsName) {
            this.graphicsName = graphicsName;
        }

        public String getGraphicsVendor() {
            return graphicsVendor;
        }

        public void setGraphicsVendor(String graphicsVendor) {
            this.graphicsVendor = graphicsVendor;
        }

        public String getGraphicsVersion() {
            return graphicsVersion;
        }

        public void setGraphicsVersion(String graphicsVersion) {
            this.graphicsVersion = graphicsVersion;
        }

        public String getNetworkName() {
            return networkName;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        public String getNetworkMacAddress() {
            return networkMacAddress;
        }

        public void setNetworkMacAddress(String networkMacAddress) {
            this.networkMacAddress = networkMacAddress;
        }

        /**
         * The power serial accessors come before the CPU ones while the power device name
         * accessors are at the end, so accessor order does not follow field order.
         */
        public String getPowerSerial() {
            return powerSerial;
        }

        public void setPowerSerial(String powerSerial) {
            this.powerSerial = powerSerial;
        }

        public String getCpuFamily() {
            return cpuFamily;
        }

        public void setCpuFamily(String cpuFamily) {
            this.cpuFamily = cpuFamily;
        }

        public String getCpuIdentifier() {
            return cpuIdentifier;
        }

        public void setCpuIdentifier(String cpuIdentifier) {
            this.cpuIdentifier = cpuIdentifier;
        }

        public String getCpuModel() {
            return cpuModel;
        }

        public void setCpuModel(String cpuModel) {
            this.cpuModel = cpuModel;
        }

        public String getCpuProcessorId() {
            return cpuProcessorId;
        }

        public void setCpuProcessorId(String cpuProcessorId) {
            this.cpuProcessorId = cpuProcessorId;
        }

        public String getCpuVendor() {
            return cpuVendor;
        }

        public void setCpuVendor(String cpuVendor) {
            this.cpuVendor = cpuVendor;
        }

        public String getPowerDeviceName() {
            return powerDeviceName;
        }

        public void setPowerDeviceName(String powerDeviceName) {
            this.powerDeviceName = powerDeviceName;
        }

        /**
         * Lists all 31 fields in declaration order, each in single quotes, so an unset value
         * appears as 'null' rather than being omitted, and a printed fingerprint exposes its
         * serials and MAC address.
         */
        @Override
        public String toString() {
            // For example, a fingerprint with only osFamily set to Linux prints
            // MachineFingerprint{osFamily='Linux', osVersion='null', ...}, with 'null' repeated
            // for the remaining 30 fields.
            final StringBuilder sb = new StringBuilder("MachineFingerprint{");
            sb.append("osFamily='").append(osFamily).append('\'');
            sb.append(", osVersion='").append(osVersion).append('\'');
            sb.append(", osBuildNumber='").append(osBuildNumber).append('\'');
            sb.append(", osCodeName='").append(osCodeName).append('\'');
            sb.append(", boardManufacturer='").append(boardManufacturer).append('\'');
            sb.append(", boardModel='").append(boardModel).append('\'');
            sb.append(", boardSerial='").append(boardSerial).append('\'');
            sb.append(", boardVersion='").append(boardVersion).append('\'');
            sb.append(", biosManufacturer='").append(biosManufacturer).append('\'');
            sb.append(", biosName='").append(biosName).append('\'');
            sb.append(", biosVersion='").append(biosVersion).append('\'');
            sb.append(", computerUuid='").append(computerUuid).append('\'');
            sb.append(", computerManufacturer='").append(computerManufacturer).append('\'');
            sb.append(", computerModel='").append(computerModel).append('\'');
            sb.append(", computerSerial='").append(computerSerial).append('\'');
            sb.append(", diskModel='").append(diskModel).append('\'');
            sb.append(", diskName='").append(diskName).append('\'');
            sb.append(", diskSerial='").append(diskSerial).append('\'');
            sb.append(", graphicsDeviceId='").append(graphicsDeviceId).append('\'');
            sb.append(", graphicsName='").append(graphicsName).append('\'');
            sb.append(", graphicsVendor='").append(graphicsVendor).append('\'');
            sb.append(", graphicsVersion='").append(graphicsVersion).append('\'');
            sb.append(", networkName='").append(networkName).append('\'');
            sb.append(", networkMacAddress='").append(networkMacAddress).append('\'');
            // Power entries are written as device name then serial, matching field declaration
            // order rather than accessor order.
            sb.append(", powerDeviceName='").append(powerDeviceName).append('\'');
            sb.append(", powerSerial='").append(powerSerial).append('\'');
            sb.append(", cpuFamily='").append(cpuFamily).append('\'');
            sb.append(", cpuIdentifier='").append(cpuIdentifier).append('\'');
            sb.append(", cpuModel='").append(cpuModel).append('\'');
            sb.append(", cpuProcessorId='").append(cpuProcessorId).append('\'');
            sb.append(", cpuVendor='").append(cpuVendor).append('\'');
            sb.append('}');
            return sb.toString();
        }

    }


    /**
     * Serialized enum constants are matched by name, so renaming MANUAL_CREATED or SELF_APPLIED,
     * or the NEW, ACTIVATED and REVOKED constants of LicenseStatus, stops previously serialized
     * values from loading.
     */
    public enum LicenseChannel {

        /**
         * 手动生成的授权码
         */
        MANUAL_CREATED,

        /**
         * 自助申请
         */
        SELF_APPLIED
    }

    /**
     * 授权状态
     *
     */
    public enum LicenseStatus {

        /**
         * 新生成
         */
        NEW,
        /**
         * 激活
         */
        ACTIVATED,
        /**
         * 失效
         */
        REVOKED,
    }

}
