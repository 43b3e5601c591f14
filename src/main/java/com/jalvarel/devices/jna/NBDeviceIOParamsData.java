/*
 * Maps a native I/O parameter block for JNA, holding two 128-byte name buffers, an SPI clock,
 * three pin numbers, a handle pointer and flags. Instances are built empty or read from existing
 * native memory. The nested ByReference form is passed where native code takes a pointer, and is
 * filled by copying another instance or from strings.
 */
package com.jalvarel.devices.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

public class NBDeviceIOParamsData extends Structure {
    public byte[] szSpiName = new byte[128];
    public byte[] szSysfsPath = new byte[128];
    public int iSpiCLK;
    public int iAwakePin;
    public int iResetPin;
    public int iChipSelectPin;
    public PointerByReference hHandle;
    public int uiFlags;

    public NBDeviceIOParamsData() {
        super();
    }

    public NBDeviceIOParamsData(Pointer p){
        super(p);
        // Copies the native memory at p into the Java fields right away.
        read();
    }

    /**
     * JNA lays out native memory in this list's order, so it must match the native struct.
     */
    protected List<String> getFieldOrder() {
        return Arrays.asList("szSpiName", "szSysfsPath", "iSpiCLK", "iAwakePin", "iResetPin", "iChipSelectPin", "hHandle", "uiFlags");

    }

    public static class ByReference extends NBDeviceIOParamsData implements Structure.ByReference {
        public ByReference() { this(null); }
        public ByReference(NBDeviceIOParamsData data) {
            super();
            if (data != null){
                // The arrays and the handle are shared with data, not copied.
                this.szSpiName = data.szSpiName;
                this.szSysfsPath = data.szSysfsPath;
                this.iSpiCLK = data.iSpiCLK;
                this.iAwakePin = data.iAwakePin;
                this.iResetPin = data.iResetPin;
                this.iChipSelectPin = data.iChipSelectPin;
                this.hHandle = data.hHandle;
                this.uiFlags = data.uiFlags;
            }
        }
        public ByReference(String szSpiName, String szSysfsPath, int iSpiCLK, int iAwakePin, int iResetPin, int iChipSelectPin, PointerByReference hHandle, int uiFlags) {
            super();
            byte[] bSpiName = szSpiName.getBytes();
            // getBytes uses the platform charset, and a null name throws. Over 128 bytes makes
            // arraycopy throw. "spidev" fills 6 bytes, and the remaining 122 stay zero, ending the
            // string.
            System.arraycopy(bSpiName, 0, this.szSpiName, 0, bSpiName.length);
            if (szSysfsPath != null){
                byte[] bSysfsPath = szSysfsPath.getBytes();
                System.arraycopy(bSysfsPath, 0, this.szSysfsPath, 0, bSysfsPath.length);
            }
            else {
                // No sysfs path: clear the fixed-size buffer
                Arrays.fill(this.szSysfsPath, (byte)0);
            }
            this.iSpiCLK = iSpiCLK;
            this.iAwakePin = iAwakePin;
            this.iResetPin = iResetPin;
            this.iChipSelectPin = iChipSelectPin;
            this.hHandle = hHandle;
            this.uiFlags = uiFlags;
        }
    }
}
