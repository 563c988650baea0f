/*
 * Converts between React Native bridge maps and the chart's bean objects. Each reader creates an
 * empty entity and copies only the keys that pass BridgeUtils.validate for the expected type. Each
 * writer builds a new WritableMap from an entity's getters. Keys are short codes shared by both
 * directions, so a KLineEntity or MinuteLineEntity written by a writer uses the same keys its
 * reader looks for. The methods keep no state and can be called in any order.
 */
package com.td.klinelibrary.util;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.bean.TradeEntity;

public class MapUtil {
    /**
     * Builds a KLineEntity from a bridge map. A key that is absent or has another type is skipped
     * and leaves the entity's default value, so a partial map still yields an entity rather than
     * an error. Numbers come in as double and are narrowed to float, which keeps about seven
     * significant digits; for example, 12.345678901 becomes 12.345679.
     */
    public static KLineEntity Map2KLineEntity(ReadableMap map) {
        KLineEntity entity = new KLineEntity();
        if (BridgeUtils.validate(map, ReadableType.String, "code")) {
            entity.setCode(map.getString("code"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "name")) {
            entity.setName(map.getString("name"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "rd")) {
            entity.setDate(map.getString("rd"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "op")) {
            entity.setOpen((float) map.getDouble("op"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "hp")) {
            entity.setHigh((float) map.getDouble("hp"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "lp")) {
            entity.setLow((float) map.getDouble("lp"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "cp")) {
            entity.setClose((float) map.getDouble("cp"));
        }
        // Volume is read as a string, not a number, so a numeric "ve" value is skipped here.
        if (BridgeUtils.validate(map, ReadableType.String, "ve")) {
            entity.setVolume(map.getString("ve"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "to")) {
            entity.setTurnover((float) map.getDouble("to"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "tr")) {
            entity.setTurnoverrate((float) map.getDouble("tr"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "mv")) {
            entity.setMarketvalue((float) map.getDouble("mv"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "cmv")) {
            entity.setCirmarketvalue((float) map.getDouble("cmv"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "pcp")) {
            entity.setPrecloseprice((float) map.getDouble("pcp"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "ca")) {
            entity.setChangeamount((float) map.getDouble("ca"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "cr")) {
            entity.setChangerate((float) map.getDouble("cr"));
        }
        return entity;
    }

    /**
     * Writes a KLineEntity back under the same keys Map2KLineEntity reads. Text fields are added
     * only when non-empty, so a null or empty code, name, date or volume leaves its key out. Every
     * numeric field is always written, widened from float to double, so an unset price still
     * appears with whatever value its getter returns.
     */
    public static WritableMap KlineEntity2Map(KLineEntity entity) {
        WritableMap map = Arguments.createMap();
        String code = entity.getCode();
        if (!TextUtils.isEmpty(code)) {
            map.putString("code", code);
        }
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            map.putString("name", name);
        }
        String date = entity.getDate();
        if (!TextUtils.isEmpty(date)) {
            map.putString("rd", date);
        }
        map.putDouble("op", entity.getOpen());
        map.putDouble("lp", entity.getLow());
        map.putDouble("hp", entity.getHigh());
        map.putDouble("cp", entity.getClose());
        String volume = entity.getVolume();
        if (!TextUtils.isEmpty(volume)) {
            map.putString("ve", volume);
        }
        map.putDouble("to", entity.getTurnover());
        map.putDouble("tr", entity.getTurnoverrate());
        map.putDouble("mv", entity.getMarketvalue());
        map.putDouble("cmv", entity.getCirmarketvalue());
        map.putDouble("pcp", entity.getPrecloseprice());
        map.putDouble("ca", entity.getChangeamount());
        map.putDouble("cr", entity.getChangerate());
        return map;
    }

    /**
     * Builds a TradeEntity in which most numeric fields arrive as strings and are parsed with
     * Integer.valueOf or Float.valueOf. A string that is not a number, such as "abc" for "tp",
     * makes valueOf throw NumberFormatException out of this method, and the partly filled entity
     * is never returned.
     */
    public static TradeEntity Mp2TradeEntity(ReadableMap map) {
        TradeEntity entity = new TradeEntity();
        if (BridgeUtils.validate(map, ReadableType.String, "sid")) {
            entity.setStrategyId(map.getString("sid"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "name")) {
            entity.setName(map.getString("name"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "sn")) {
            entity.setStrategyName(map.getString("sn"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "ac")) {
            entity.setAction(Integer.valueOf(map.getString("ac")));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "tp")) {
            entity.setTradePrice(Float.valueOf(map.getString("tp")));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "sy")) {
            entity.setStrategyY(Float.valueOf(map.getString("sy")));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "tpl")) {
            entity.setTodayPl(Float.valueOf(map.getString("tpl")));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "sty")) {
            entity.setStockTY(Float.valueOf(map.getString("sty")));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "pl")) {
            entity.setProfitLoss(Float.valueOf(map.getString("pl")));
        }
        // Unlike the fields above, "tpt" and "fwdt" get an extra emptiness check. An empty string
        // therefore leaves the field unset instead of reaching Float.valueOf or storing an empty
        // date.
        if (BridgeUtils.validate(map, ReadableType.String, "tpt")) {
            String tpt = map.getString("tpt");
            if (!TextUtils.isEmpty(tpt)) {
                entity.setTradePriceT(Float.valueOf(tpt));
            }
        }
        if (BridgeUtils.validate(map, ReadableType.String, "fwd")) {
            entity.setFloatWinDate(map.getString("fwd"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "fwdt")) {
            String fwdt = map.getString("fwdt");
            if (!TextUtils.isEmpty(fwdt)) {
                entity.setFloatWinDateT(fwdt);
            }
        }

        return entity;
    }

    /**
     * Builds a MinuteLineEntity. Every value except the datetime is a number narrowed to float,
     * and keys that fail validation are skipped as in Map2KLineEntity.
     */
    public static MinuteLineEntity Mp2MinuteLineEntity(ReadableMap map) {
        MinuteLineEntity entity = new MinuteLineEntity();
        if (BridgeUtils.validate(map, ReadableType.String, "dt")) {
            entity.setDatetime(map.getString("dt"));
        }

        if (BridgeUtils.validate(map, ReadableType.Number, "p")) {
            entity.setPrice((float) map.getDouble("p"));
        }

        if (BridgeUtils.validate(map, ReadableType.Number, "ap")) {
            entity.setAvg((float) map.getDouble("ap"));
        }

        if (BridgeUtils.validate(map, ReadableType.Number, "ca")) {
            entity.setChangeamount((float) map.getDouble("ca"));
        }

        if (BridgeUtils.validate(map, ReadableType.Number, "cr")) {
            entity.setChangerate((float) map.getDouble("cr"));
        }

        if (BridgeUtils.validate(map, ReadableType.Number, "tr")) {
            entity.setTurnoverrate((float) map.getDouble("tr"));
        }

        // Here the "to" key feeds the volume field, while in the K-line mapping "to" is turnover
        // and volume uses "ve". MinuteLineEntity2Map writes volume back under "to".
        if (BridgeUtils.validate(map, ReadableType.Number, "to")) {
            entity.setVolume((float) map.getDouble("to"));
        }
        return entity;
    }

    /**
     * Builds a StrategyEntity from a bridge map. "type" is read with getInt, the other numeric
     * fields are read as doubles and narrowed to float, and any key that fails validation keeps
     * the entity's default.
     */
    public static StrategyEntity Mp2StrategyEntity(ReadableMap map) {
        StrategyEntity entity = new StrategyEntity();
        if (BridgeUtils.validate(map, ReadableType.String, "sid")) {
            entity.setStrategyId(map.getString("sid"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "type")) {
            entity.setType(map.getInt("type"));
        }
        if (BridgeUtils.validate(map, ReadableType.String, "td")) {
            entity.setDatetime(map.getString("td"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "orr")) {
            entity.setOrr((float) map.getDouble("orr"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "opprra")) {
            entity.setOpprra((float) map.getDouble("opprra"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "omd")) {
            entity.setOmd((float) map.getDouble("omd"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "omi")) {
            entity.setOmi((float) map.getDouble("omi"));
        }
        if (BridgeUtils.validate(map, ReadableType.Number, "csii")) {
            entity.setCsii((float) map.getDouble("csii"));
        }
        return entity;
    }

    /**
     * Writes a MinuteLineEntity using the minute-line keys. Code and datetime are added only when
     * non-empty, and the six numeric fields are always written as doubles.
     */
    public static WritableMap MinuteLineEntity2Map(MinuteLineEntity entity) {
        WritableMap map = Arguments.createMap();
        String code = entity.getCode();
        if (!TextUtils.isEmpty(code)) {
            map.putString("code", code);
        }
        String datetime = entity.getDatetime();
        if (!TextUtils.isEmpty(datetime)) {
            map.putString("dt", datetime);
        }
        map.putDouble("p", entity.getPrice());
        map.putDouble("ap", entity.getAvgPrice());
        map.putDouble("ca", entity.getChangeamount());
        map.putDouble("cr", entity.getChangerate());
        map.putDouble("tr", entity.getTurnoverrate());
        map.putDouble("to", entity.getVolume());

        return map;

    }


}
