import com.jalvarel.devices.jna.NBDeviceIOParamsData;
import com.sun.jna.ptr.PointerByReference;

/**
 * Builds params from values, writes them to native memory and reads them back from that pointer.
 */
public class ReadBack {
    public static void main(String[] args) {
        NBDeviceIOParamsData.ByReference params = new NBDeviceIOParamsData.ByReference(
            "/dev/spidev0.0", null, 1000000, 17, 27, 8, new PointerByReference(), 0);
        params.write();
        NBDeviceIOParamsData r = new NBDeviceIOParamsData(params.getPointer());
        System.out.printf("spi=%s sysfs='%s' clk=%d awake=%d reset=%d cs=%d handle=%s flags=%d size=%d%n",
            new String(r.szSpiName).trim(), new String(r.szSysfsPath).trim(), r.iSpiCLK, r.iAwakePin,
            r.iResetPin, r.iChipSelectPin, r.hHandle.getPointer(), r.uiFlags, r.size());
    }
}
