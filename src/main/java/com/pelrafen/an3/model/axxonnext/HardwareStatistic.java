/*
 * Gson model of server hardware statistics: a name, network and CPU usage strings, and a list of
 * drives, with a multi-line text dump.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HardwareStatistic {
    @Expose
    public String name;
    @Expose
    public String netMaxUsage;
    @Expose
    public String totalCPU;
    @Expose
    public List<Drive> drives = null;

    public class Drive {
        @Expose
        public Long capacity;
        @Expose
        public Long freeSpace;
        @Expose
        public String name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Drops the first five characters of each usage string, so both must be at least that
        // long; a null drives list fails in the loop below.
        sb.append("netMaxUsage=").append(netMaxUsage.substring(5)).append("\n");
        sb.append("totalCPU=").append(totalCPU.substring(5));
        for (Drive drive : drives) {
            sb.append("\n{\n")
                    .append("name=").append(drive.name).append("\n")
                    .append("capacity=").append(drive.capacity).append("\n")
                    .append("freeSpace=").append(drive.freeSpace).append("\n")
                    .append("}");
        }
        sb.append("\n");
        return sb.toString();
    }
}
