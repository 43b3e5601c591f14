/*
 * Checks that NBDeviceIOParamsData matches a 288-byte native layout: two text buffers at offsets 0
 * and 128, four ints at 256, a handle pointer at 272 and flags at 280. Tests either fill the
 * struct in Java and check the raw bytes through assertWritten, or fill raw memory and read it
 * into the struct. One shared PointerByReference is the handle whose address every test compares.
 */
package com.jalvarel.devices.jna;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import org.junit.Test;

import static org.junit.Assert.*;

public class NBDeviceIOParamsDataTest {

    /**
     * Only its address matters; tests compare it with the pointer stored at offset 272.
     */
    private final PointerByReference handle = new PointerByReference();

    // Writes s to native memory and checks the bytes at the native struct's offsets.
    private void assertWritten(NBDeviceIOParamsData s, String name, String path, int[] clkAndPins, int flags) {
        s.write();
        Pointer p = s.getPointer();
        // 288 is 128 + 128 bytes of text, 16 for the four ints, then 8 each for the handle and
        // flags.
        assertEquals(288, s.size());
        assertEquals(name, p.getString(0));
        assertEquals(path, p.getString(128));
        // The ints come in field order: clock, awake pin, reset pin, chip select.
        assertArrayEquals(clkAndPins, p.getIntArray(256, 4));
        assertEquals(handle.getPointer(), p.getPointer(272));
        assertEquals(flags, p.getInt(280));
    }

    @Test
    public void layoutMatchesNativeOffsets() {
        NBDeviceIOParamsData d = new NBDeviceIOParamsData();
        d.szSpiName[0] = 'a';
        d.szSysfsPath[0] = 'b';
        d.iSpiCLK = 1;
        d.iAwakePin = 2;
        d.iResetPin = 3;
        d.iChipSelectPin = 4;
        d.hHandle = handle;
        d.uiFlags = 5;
        assertWritten(d, "a", "b", new int[] {1, 2, 3, 4}, 5);
    }

    @Test
    public void buildsFromValues() {
        assertWritten(new NBDeviceIOParamsData.ByReference("/dev/spidev0.0", "/sys/class/gpio", 1000000, 17, 27, 8, handle, 1),
            "/dev/spidev0.0", "/sys/class/gpio", new int[] {1000000, 17, 27, 8}, 1);
    }

    @Test
    public void nullSysfsPathLeavesEmptyBufferAndLongNameThrows() {
        assertWritten(new NBDeviceIOParamsData.ByReference("spi", null, 0, 0, 0, 0, handle, 0),
            "spi", "", new int[4], 0);
        assertThrows(ArrayIndexOutOfBoundsException.class,
            () -> new NBDeviceIOParamsData.ByReference(new String(new char[129]), null, 0, 0, 0, 0, null, 0));
    }

    @Test
    public void copySharesByteArrays() {
        NBDeviceIOParamsData src = new NBDeviceIOParamsData.ByReference("spi0", "/sys/a", 500, 1, 2, 3, handle, 9);
        NBDeviceIOParamsData.ByReference copy = new NBDeviceIOParamsData.ByReference(src);
        // Index 3 turns "spi0" into "spi1"; seeing that in the copy shows the copy uses the same
        // array.
        src.szSpiName[3] = '1';
        assertWritten(copy, "spi1", "/sys/a", new int[] {500, 1, 2, 3}, 9);
    }

    @Test
    public void readsWhatNativeCodeWrote() {
        Memory m = new Memory(288);
        // Zeroing makes the bytes after each string NUL, and trim() then strips them.
        m.clear();
        m.setString(0, "spidev1.1");
        m.setString(128, "/sys/b");
        m.write(256, new int[] {250000, 4, 5, 6}, 0, 4);
        m.setPointer(272, handle.getPointer());
        m.setInt(280, 7);
        NBDeviceIOParamsData d = new NBDeviceIOParamsData(m);
        assertEquals("spidev1.1", new String(d.szSpiName).trim());
        assertEquals("/sys/b", new String(d.szSysfsPath).trim());
        assertEquals(250000, d.iSpiCLK);
        assertEquals(6, d.iChipSelectPin);
        assertEquals(handle.getPointer(), d.hHandle.getPointer());
        assertEquals(7, d.uiFlags);

        NBDeviceIOParamsData empty = new NBDeviceIOParamsData();
        // The no-arg struct has its own memory, so the bytes are copied in and read() is needed to
        // load the fields.
        empty.getPointer().write(0, m.getByteArray(0, 288), 0, 288);
        empty.read();
        // 5 and 4 come from the array written at 256, which shows awake and reset follow the clock
        // in that order.
        assertEquals(5, empty.iResetPin);
        assertEquals(4, empty.iAwakePin);
    }
}
