/*
 * Builds a request whose only field is a nested device_token object holding the device id, token,
 * type and version. The outer constructor creates that object in one step.
 */
package com.dranonix.lollipop.api.request;

public class DeviceTokenRequest {
    Device device_token;

    public DeviceTokenRequest(String deviceId, String deviceToken, String deviceType, int version) {
        device_token = new Device(deviceId, deviceToken, deviceType, version);
    }

    /**
     * This is a non-static inner class, so each Device keeps a reference to the request that
     * created it.
     */
    class Device {
        String device_id;
        String device_token;
        String device_type;
        String version;

        public Device(String device_id, String device_token, String device_type, int version) {
            this.device_id = device_id;
            this.device_token = device_token;
            this.device_type = device_type;
            // Concatenating with an empty string turns the int into decimal text, so version 12 is
            // stored as "12".
            this.version = "" + version;
        }
    }
}
