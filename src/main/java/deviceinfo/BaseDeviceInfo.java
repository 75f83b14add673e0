package deviceinfo;

/**
 * The base of the device identifier helpers.
 */
public class BaseDeviceInfo {
}
