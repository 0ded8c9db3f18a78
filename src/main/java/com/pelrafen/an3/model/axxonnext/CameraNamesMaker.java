/*
 * Builds display names for cameras from a map of source endpoints, keyed by origin. make keeps
 * only entries whose key equals their endpoint's origin, then groups them by the device part that
 * getDeviceId cuts from the origin. If no two endpoints share a device, each is named by its long
 * friendly name. Otherwise an endpoint that shares its device gets its short name, the stream
 * number from getStreamId and its long name.
 */
package com.pelrafen.an3.model.axxonnext;

import com.annimon.stream.Stream;
import com.pelrafen.an3.api.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Составляет показываемые названия камер:
 * - если у каждого устройства одна камера - friendlyNameLong
 * - если у устройства несколько камер - friendlyNameShort, номер потока и friendlyNameLong
 */
public class CameraNamesMaker {
    /**
     * An origin of exactly three "/"-separated parts keeps its first two, e.g.
     * "A/DeviceIpint.1/SourceEndpoint.video:0:1" gives "A/DeviceIpint.1". Any other shape,
     * including a null origin, goes to the catch and comes back unchanged.
     */
    public static String getDeviceId(String origin) {
        try {
            String[] originParts = origin.split("/");
            if (originParts.length == 3) {
                return String.format("%s/%s", originParts[0], originParts[1]);
            }

            throw new Exception();
        } catch (Exception ignored) {
            return origin;
        }
    }

    /**
     * Returns the text after the last "." of the device id, e.g. "1" for "A/DeviceIpint.1".
     */
    public static String getDeviceIdNumber(String origin) {
        String[] camIdParts = getDeviceId(origin).split("\\.");
        if (camIdParts.length == 0) {
            return "";
        }

        return camIdParts[camIdParts.length - 1];
    }

    /**
     * The third part must split on ":" into exactly three pieces, and the middle one is parsed and
     * counted from one, so "video:0:1" gives "1". Any other shape or a non-numeric middle yields
     * "-".
     */
    public static String getStreamId(String origin) {
        try {
            String[] originParts = origin.split("/");
            if (originParts.length == 3) {
                String[] channelParts = originParts[2].split(":");
                if (channelParts.length == 3) {
                    int channelId = Integer.valueOf(channelParts[1]) + 1;
                    return String.valueOf(channelId);
                }
            }
            throw new Exception();
        } catch (Exception ignored) {
            return "-";
        }
    }

    /**
     * Получить карту (ид камеры -> название) для заданной карты (ид камеры -> эндпоинт)
     *
     * @param sourceEndpoints - карта {ид энпоинта -> энпоинт}
     * @return показываемые названия {ид камеры -> показываемое имя}
     */
    public static Map<String, String> make(Map<String, SourceEndpoint> sourceEndpoints) {
        Map<String, String> cameraNamesById = new HashMap<>();
        List<SourceEndpoint> endpoints = new ArrayList<>();

        for (String id : sourceEndpoints.keySet()) {
            SourceEndpoint endpoint = sourceEndpoints.get(id);
            // Null-safe equality; entries whose key differs from their origin are dropped.
            if (StringUtils.equals(endpoint.origin, id)) {
                endpoints.add(endpoint);
            }
        }


        // distinctBy keeps one endpoint per device, so equal sizes mean each device has a single
        // endpoint.
        if (Stream.of(endpoints).distinctBy(e -> getDeviceId(e.origin)).toList().size() == endpoints.size()) {
            for (SourceEndpoint endpoint : endpoints) {
                cameraNamesById.put(endpoint.origin, endpoint.friendlyNameLong);
            }

            return cameraNamesById;
        }

        Map<String, List<SourceEndpoint>> cameraNamesByDeviceId = new HashMap<>();
        for (SourceEndpoint worker : endpoints) {
            String deviceId = getDeviceId(worker.origin);
            MapUtils.putIfAbsent(cameraNamesByDeviceId, deviceId, new ArrayList<>());
            List<SourceEndpoint> sameDevices = cameraNamesByDeviceId.get(deviceId);
            sameDevices.add(worker);
        }

        for (String deviceId : cameraNamesByDeviceId.keySet()) {
            List<SourceEndpoint> sameDevices = cameraNamesByDeviceId.get(deviceId);

            for (SourceEndpoint worker : sameDevices) {
                // Only devices with two or more endpoints get the composite name, e.g. "Cam (1),
                // Entrance" for short name "Cam", stream "video:0:1" and long name "Entrance".
                if (sameDevices.size() == 1) {
                    cameraNamesById.put(worker.origin, worker.friendlyNameLong);
                } else {
                    String channelId = getStreamId(worker.origin);
                    String name = String.format("%s (%s), %s", worker.friendlyNameShort, channelId, worker.friendlyNameLong);

                    cameraNamesById.put(worker.origin, name);
                }
            }
        }
        return cameraNamesById;
    }
}
