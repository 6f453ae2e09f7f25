// Stand-in for the vendor's i3 sensor history: readings recorded per sensor id (seeded from i3_history.json as
// [days ago, "HH:mm", value, temperature]), answered per day range for the history chart.
package stub.cloud;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import stub.cloud.CloudServer.Call;
import stub.cloud.CloudServer.Fail;

import static stub.cloud.CloudServer.map;
import static stub.cloud.CloudServer.ok;

public final class SensorArea implements CloudServer.Area {
    /** One reading of a sensor: its time, the value and the water temperature. */
    public static final class Reading {
        public final long time;
        public final float value, temp;

        public Reading(long time, float value, float temp) { this.time = time; this.value = value; this.temp = temp; }
    }

    private final Accounts accounts;
    /** sensorId -> readings, oldest first. */
    public final Map<String, List<Reading>> readings = new HashMap<>();

    SensorArea(Accounts accounts) { this.accounts = accounts; }

    @Override
    public void register(CloudServer s) {
        s.vendor(false, "i3/history", this::history);
    }

    @Override
    public void reset(File dir) throws IOException {
        readings.clear();
        Map<String, List<List<Object>>> seed = CloudServer.readJson(dir, "i3_history.json",
                new TypeToken<Map<String, List<List<Object>>>>() {}.getType());
        Calendar day = Calendar.getInstance();
        for (Map.Entry<String, List<List<Object>>> e : seed.entrySet()) {
            for (List<Object> r : e.getValue()) {
                String[] hm = ((String) r.get(1)).split(":");
                Calendar t = (Calendar) day.clone();
                t.add(Calendar.DAY_OF_MONTH, -((Number) r.get(0)).intValue());
                t.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                t.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                record(e.getKey(), new Reading(t.getTimeInMillis(), ((Number) r.get(2)).floatValue(), ((Number) r.get(3)).floatValue()));
            }
        }
    }

    /** Records a reading the sensor reported. */
    public synchronized void record(String sensorId, Reading r) {
        List<Reading> list = readings.computeIfAbsent(sensorId, k -> new ArrayList<>());
        list.add(r);
        list.sort((a, b) -> Long.compare(a.time, b.time));
    }

    /** Readings of sensorId from startTime (inclusive) to endTime (exclusive), days as yyyy-MM-dd; null lists when none. */
    private synchronized Object history(Call c) throws Fail {
        accounts.user(c);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), hm = new SimpleDateFormat("HH:mm");
        long from, to;
        try {
            from = day.parse(c.need("startTime")).getTime();
            to = day.parse(c.need("endTime")).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "日期格式错误");
        }
        List<String> times = new ArrayList<>();
        List<Float> values1 = new ArrayList<>(), values2 = new ArrayList<>();
        for (Reading r : readings.getOrDefault(c.need("sensorId"), Collections.<Reading>emptyList())) {
            if (r.time >= from && r.time < to) {
                times.add(hm.format(new Date(r.time)));
                values1.add(r.value);
                values2.add(r.temp);
            }
        }
        return ok(times.isEmpty() ? map("times", null, "values1", null, "values2", null)
                : map("times", times, "values1", values1, "values2", values2));
    }
}
