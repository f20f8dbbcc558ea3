/*
 * Lists running app processes by running toolbox ps through a shell and parsing each output line
 * into a Process. listProcesses keeps only lines that parse, belong to an app user name, are not
 * direct children of this process and are not the toolbox command itself. Process holds the parsed
 * fields and is Parcelable, with its parcel constructor reading fields in the exact order
 * writeToParcel writes them, and ProcessCreator rebuilding instances for the CREATOR field.
 */
package com.veltatra.client.ads.internals.utils;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import eu.chainfire.libsuperuser.Shell;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {

    /**
     * Regex for app user names, chosen once at class load: from API 17 it matches names such as
     * u0_a57, below that names such as app_57.
     */
    private static String processNamePattern;

    static {
        if (Build.VERSION.SDK_INT >= 17) {
            processNamePattern = "u\\d+_a\\d+";
        }else{
            processNamePattern = "app_\\d+";
        }
    }

    public static List<Process> listProcesses() {
        List<Process> runningApps = new ArrayList<>();

        // Each returned string is one line of ps output, parsed by position further down.
        List<String> ps = Shell.SH.run("toolbox ps -p -P -x -c");
        // Used to skip processes whose parent is this app, such as the shell started for the ps
        // command.
        int myPid = android.os.Process.myPid();

        for (String line : ps) {
            // A line that fails to parse, for example one with a non-numeric PID column or too few
            // fields, throws inside the constructor and is skipped after a debug log.
            try {
                Process app = new Process(line);
                if (app.userName.matches(processNamePattern) &&
                        app.parentPid != myPid &&
                        !app.name.equals("toolbox")) {
                    runningApps.add(app);
                }
            } catch (Exception e) {
                Log.d("ProcessManager", "Failed parsing line " + line);
            }
        }

        return runningApps;
    }


    /**
     * One row of ps output; sizes are stored in bytes and CPU times in milliseconds, while the
     * other numbers are kept as ps printed them.
     */
    public static class Process implements Parcelable {
        public final String userName;
        public final int uid;
        public final int pid;
        public final int parentPid;
        public final long virtualSize;
        public final long residentSize;
        public final int nice;
        public final int priority;
        public final int rtPriority;
        public final int schedPolicy;
        public final int schedGroup;
        public final String wchan;
        public final String pc;
        public final String state;
        public final String tag;
        public final String name;
        public final long userTime;   // milliseconds
        public final long systemTime; // milliseconds

        private Process(String line) {
            // Splits on runs of whitespace, so columns are found by position, and the field count
            // decides whether a wchan column is present.
            String[] split = line.split("\\s+");
            userName = split[0];
            // The uid is looked up from the user name rather than read from the line.
            uid = android.os.Process.getUidForName(userName);
            pid = Integer.parseInt(split[1]);
            parentPid = Integer.parseInt(split[2]);
            // Sizes are read in kilobytes and stored in bytes, e.g. 2048 becomes 2097152.
            virtualSize = Long.parseLong(split[3]) * 1024;
            residentSize = Long.parseLong(split[4]) * 1024;
            nice = Integer.parseInt(split[5]);
            priority = Integer.parseInt(split[6]);
            rtPriority = Integer.parseInt(split[7]);
            schedPolicy = Integer.parseInt(split[8]);
            schedGroup = Integer.parseInt(split[9]);
            // Sixteen fields means the wchan column is empty, so it is stored as "" and every
            // later column sits one place earlier than in the seventeen-field layout.
            if (split.length == 16) {
                wchan = "";
                pc = split[10];
                state = split[11];
                tag = split[12];
                name = split[13];
                // A token such as (u:5, splits on the colon to 5, which loses its comma and
                // becomes 5000 ms; s:2) becomes 2000 the same way after its parenthesis is
                // stripped.
                userTime = Integer.parseInt(split[14].split(":")[1].replace(",", "")) * 1000;
                systemTime = Integer.parseInt(split[15].split(":")[1].replace(")", "")) * 1000;
            } else {
                wchan = split[10];
                pc = split[11];
                state = split[12];
                tag = split[13];
                name = split[14];
                userTime = Integer.parseInt(split[15].split(":")[1].replace(",", "")) * 1000;
                systemTime = Integer.parseInt(split[16].split(":")[1].replace(")", "")) * 1000;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Write order must match the read order in Process(Parcel); changing one without the
            // other mixes up fields.
            out.writeString(userName);
            out.writeInt(uid);
            out.writeInt(pid);
            out.writeInt(parentPid);
            out.writeLong(virtualSize);
            out.writeLong(residentSize);
            out.writeInt(nice);
            out.writeInt(priority);
            out.writeInt(rtPriority);
            out.writeInt(schedPolicy);
            out.writeInt(schedGroup);
            out.writeString(wchan);
            out.writeString(pc);
            out.writeString(state);
            out.writeString(tag);
            out.writeString(name);
            out.writeLong(userTime);
            out.writeLong(systemTime);
        }

        /**
         * Parcelable needs this static CREATOR; it delegates to ProcessCreator.
         */
        public static final Creator<Process> CREATOR = new ProcessCreator();

        private Process(Parcel in) {
            userName = in.readString();
            uid = in.readInt();
            pid = in.readInt();
            parentPid = in.readInt();
            virtualSize = in.readLong();
            residentSize = in.readLong();
            nice = in.readInt();
            priority = in.readInt();
            rtPriority = in.readInt();
            schedPolicy = in.readInt();
            schedGroup = in.readInt();
            wchan = in.readString();
            pc = in.readString();
            state = in.readString();
            tag = in.readString();
            name = in.readString();
            userTime = in.readLong();
            systemTime = in.readLong();
        }

    }

    /**
     * Rebuilds a Process through the private parcel constructor and sizes arrays for Parcel's
     * array reads.
     */
    static class ProcessCreator implements Parcelable.Creator<Process> {
        @Override
        public Process createFromParcel(Parcel source) {
            return new Process(source);
        }

        @Override
        public Process[] newArray(int size) {
            return new Process[size];
        }
    }
}
