import java.awt.Color;

class RuleEvaluator {
    float[] averages;
    float[] mediumAverages;
    float[] longAverages;
    float[] bandValues;
    float[] trendValues;
    FrameState settings;
    DisplayState[] rules = new DisplayState[80];

    public RuleEvaluator(FrameState actual) {
        settings = actual;
    }

    private boolean matchesFirstRuleSet(int calculationIndex, int channel, float actualArray1[], float actualArray2[],
            float actualArray3[], float actualArray4[], int actualArray5[]) {
        if (actualArray4[channel] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        int calculate = 1;
        float value = 0.0F,
                spare1 = 0.0F,
                spare2 = 0.0F,
                spare3 = 0.0F,
                value4 = 0.0F,
                spare4 = 0.0F,
                spare5 = 0.0F,
                spare6 = 0.0F;
// 共通予備領域
        for (int i = 0; i < rules.length; i++) {
            if (rules[i] == null)
                break;
// ルールブランクの項は判定に入れずにパスする
            if (!rules[i].enabled)
                continue;
// ルールOFF項は判定に入れずにパスする
            if (rules[i].level == 1) {
// オプションルール群: フレーム内の現時点でのみ判定可能
                if (i == 0) {
// 陽線
                    boolean flag = true;
                    for (int j = 0; j < rules[i].limit; j++) {
                        if (!(actualArray1[channel + j] < actualArray4[channel + j])) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag != rules[i].active)
                        return false;
                } else if (i == 1) {
// 陰線
                    boolean flag2 = true;
                    for (int k = 0; k < rules[i].limit; k++) {
                        if (!(actualArray1[channel + k] > actualArray4[channel + k])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[i].active)
                        return false;
                } else if (i == 2) {
                    if (actualArray4[channel + 1] * rules[i].ratio < actualArray4[channel] != rules[i].active)
                        return false;
                } else if (i == 3) {
                    if (actualArray4[channel + 1] * rules[i].ratio > actualArray4[channel] != rules[i].active)
                        return false;
                } else if (i == 4 || i == 5) {
// 窓超え下抜け
                    boolean flag1 = false;
                    for (int l = 4; l >= 0; l--) {
                        if (actualArray2[l + 1 + channel] != 0.0F && actualArray3[l + channel] != 0.0F
                                && actualArray2[l + 1 + channel] < actualArray3[l + channel]) {
                            value = actualArray2[l + 1 + channel];
                            value4 = actualArray3[l + channel];
                            flag1 = true;
// 窓とみなす
                            for (int i2 = l - 1; i2 >= 0; i2--) {
                                if (actualArray3[i2 + channel] != 0.0F && actualArray2[i2 + channel] != 0.0F
                                        && value4 > actualArray3[i2 + channel]
                                        && value4 < actualArray2[i2 + channel]) {
                                    value4 = actualArray3[i2 + channel];
                                }
                                if (actualArray3[i2 + channel] != 0.0F && actualArray2[i2 + channel] != 0.0F
                                        && value > actualArray3[i2 + channel]
                                        && value < actualArray2[i2 + channel]) {
                                    value = actualArray2[i2 + channel];
                                }
                                if (value >= value4) {
                                    flag1 = false;
                                    break;
                                }
                            }
                            if (flag1)
                                break;
                        }
                        if (actualArray3[l + 1 + channel] != 0.0F && actualArray2[l + channel] != 0.0F
                                && actualArray3[l + 1 + channel] > actualArray2[l + channel]) {
                            value = actualArray2[l + channel];
                            value4 = actualArray3[l + 1 + channel];
                            flag1 = true;
// 窓とみなす
                            for (int i3 = l - 1; i3 >= 0; i3--) {
                                if (actualArray3[i3 + channel] != 0.0F && actualArray2[i3 + channel] != 0.0F
                                        && value4 > actualArray3[i3 + channel]
                                        && value4 < actualArray2[i3 + channel]) {
                                    value4 = actualArray3[i3 + channel];
                                }
                                if (actualArray3[i3 + channel] != 0.0F && actualArray2[i3 + channel] != 0.0F
                                        && value > actualArray3[i3 + channel]
                                        && value < actualArray2[i3 + channel]) {
                                    value = actualArray2[i3 + channel];
                                }
                                if (value >= value4) {
                                    flag1 = false;
                                    break;
                                }
                            }
                            if (flag1)
                                break;
                        }
                    }
                    if (i == 4
                            && (actualArray4[channel] == 0.0F || !(value >= actualArray4[channel])
                                    || flag1 != rules[i].active))
                        return false;
                    if (i == 5
                            && (actualArray4[channel] == 0.0F || !(value4 <= actualArray4[channel])
                                    || flag1 != rules[i].active))
                        return false;
                } else if (i == 6) {
                    if ((actualArray4[channel + rules[i].limit] != 0.0F
                            && actualArray4[channel + rules[i].limit] * rules[i].ratio < actualArray4[channel]) != rules[i].active)
                        return false;
                } else if (i == 7) {
                    if ((actualArray4[channel + rules[i].limit] != 0.0F
                            && actualArray4[channel + rules[i].limit] * rules[i].ratio > actualArray4[channel]) != rules[i].active)
                        return false;
                } else if (i == 42) {
// 買いVO倍率
                    if ((actualArray5[channel] != 0.0F && rules[i].ratio != 0.0F
                            && actualArray5[channel] >= actualArray5[channel + 1] * rules[i].ratio) != rules[i].active)
                        return false;
                } else if (i == 43 && (
// 売りVO倍率
                        actualArray5[channel] != 0.0F && rules[i].ratio != 0.0F
                                && actualArray5[channel] <= actualArray5[channel + 1] * rules[i].ratio) != rules[i].active)
                    return false;
            } else if (rules[i].level == 2) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[i].done) {
// DONEの場合
                    if (rules[i].count == 11) {
// 終値
                        value = actualArray4[2 + channel];
                        value2 = actualArray4[1 + channel];
                        value3 = actualArray4[channel];
                        if (rules[i].limit == 1) {
                            value4 = actualArray3[28 + channel];
                            value5 = actualArray2[27 + channel];
                            value6 = actualArray2[26 + channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[31 + channel];
                            value5 = averages[30 + channel];
                            value6 = averages[29 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[31 + channel];
                            value5 = mediumAverages[30 + channel];
                            value6 = mediumAverages[29 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[54 + channel];
                            value5 = longAverages[53 + channel];
                            value6 = longAverages[52 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[54 + channel];
                            value5 = bandValues[53 + channel];
                            value6 = bandValues[52 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(longAverages[54 + channel], bandValues[54 + channel]);
                            value5 = Math.max(longAverages[53 + channel], bandValues[53 + channel]);
                            value6 = Math.max(longAverages[52 + channel], bandValues[52 + channel]);
                        }
                    } else {
                        if (rules[i].count == 1) {
// 高値
                            value = actualArray2[2 + channel];
                            value2 = actualArray2[1 + channel];
                            value3 = actualArray2[channel];
                        } else if (rules[i].count == 6) {
                            value = averages[5 + channel];
                            value2 = averages[4 + channel];
                            value3 = averages[3 + channel];
                        } else if (rules[i].count == 7) {
                            value = mediumAverages[5 + channel];
                            value2 = mediumAverages[4 + channel];
                            value3 = mediumAverages[3 + channel];
                        } else if (rules[i].count == 8) {
                            value = longAverages[28 + channel];
                            value2 = longAverages[27 + channel];
                            value3 = longAverages[26 + channel];
                        } else if (rules[i].count == 9) {
                            value = bandValues[28 + channel];
                            value2 = bandValues[27 + channel];
                            value3 = bandValues[26 + channel];
                        }
                        if (rules[i].limit == 1) {
                            value4 = actualArray3[2 + channel];
                            value5 = actualArray2[1 + channel];
                            value6 = actualArray2[channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[5 + channel];
                            value5 = averages[4 + channel];
                            value6 = averages[3 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[5 + channel];
                            value5 = mediumAverages[4 + channel];
                            value6 = mediumAverages[3 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[28 + channel];
                            value5 = longAverages[27 + channel];
                            value6 = longAverages[26 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[28 + channel];
                            value5 = bandValues[27 + channel];
                            value6 = bandValues[26 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(longAverages[28 + channel], bandValues[28 + channel]);
                            value5 = Math.max(longAverages[27 + channel], bandValues[27 + channel]);
                            value6 = Math.max(longAverages[26 + channel], bandValues[26 + channel]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[i].active)
                        return false;
                } else {
// DOWNの場合
                    if (rules[i].count == 11) {
// 終値
                        value = actualArray4[2 + channel];
                        value2 = actualArray4[1 + channel];
                        value3 = actualArray4[channel];
                        if (rules[i].limit == 1) {
                            value4 = actualArray2[28 + channel];
                            value5 = actualArray3[27 + channel];
                            value6 = actualArray3[26 + channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[31 + channel];
                            value5 = averages[30 + channel];
                            value6 = averages[29 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[31 + channel];
                            value5 = mediumAverages[30 + channel];
                            value6 = mediumAverages[29 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[54 + channel];
                            value5 = longAverages[53 + channel];
                            value6 = longAverages[52 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[54 + channel];
                            value5 = bandValues[53 + channel];
                            value6 = bandValues[52 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(longAverages[54 + channel], bandValues[54 + channel]);
                            value5 = Math.min(longAverages[53 + channel], bandValues[53 + channel]);
                            value6 = Math.min(longAverages[52 + channel], bandValues[52 + channel]);
                        }
                    } else {
                        if (rules[i].count == 1) {
// 安値
                            value = actualArray3[2 + channel];
                            value2 = actualArray3[1 + channel];
                            value3 = actualArray3[channel];
                        } else if (rules[i].count == 6) {
                            value = averages[5 + channel];
                            value2 = averages[4 + channel];
                            value3 = averages[3 + channel];
                        } else if (rules[i].count == 7) {
                            value = mediumAverages[5 + channel];
                            value2 = mediumAverages[4 + channel];
                            value3 = mediumAverages[3 + channel];
                        } else if (rules[i].count == 8) {
                            value = longAverages[28 + channel];
                            value2 = longAverages[27 + channel];
                            value3 = longAverages[26 + channel];
                        } else if (rules[i].count == 9) {
                            value = bandValues[28 + channel];
                            value2 = bandValues[27 + channel];
                            value3 = bandValues[26 + channel];
                        }
                        if (rules[i].limit == 1) {
                            value4 = actualArray2[2 + channel];
                            value5 = actualArray3[1 + channel];
                            value6 = actualArray3[channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[5 + channel];
                            value5 = averages[4 + channel];
                            value6 = averages[3 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[5 + channel];
                            value5 = mediumAverages[4 + channel];
                            value6 = mediumAverages[3 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[28 + channel];
                            value5 = longAverages[27 + channel];
                            value6 = longAverages[26 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[28 + channel];
                            value5 = bandValues[27 + channel];
                            value6 = bandValues[26 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(longAverages[28 + channel], bandValues[28 + channel]);
                            value5 = Math.min(longAverages[27 + channel], bandValues[27 + channel]);
                            value6 = Math.min(longAverages[26 + channel], bandValues[26 + channel]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[i].active)
                        return false;
                }
            } else if (rules[i].level == 3) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[i].done) {
// DONEの場合
                    if (rules[i].count == 11) {
// 終値
                        value = actualArray4[2 + channel];
                        value2 = actualArray4[1 + channel];
                        value3 = actualArray4[channel];
                        if (rules[i].limit == 1) {
                            value4 = actualArray2[28 + channel];
                            value5 = actualArray2[27 + channel];
                            value6 = actualArray2[26 + channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[31 + channel];
                            value5 = averages[30 + channel];
                            value6 = averages[29 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[31 + channel];
                            value5 = mediumAverages[30 + channel];
                            value6 = mediumAverages[29 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[54 + channel];
                            value5 = longAverages[53 + channel];
                            value6 = longAverages[52 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[54 + channel];
                            value5 = bandValues[53 + channel];
                            value6 = bandValues[52 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(longAverages[54 + channel], bandValues[54 + channel]);
                            value5 = Math.max(longAverages[53 + channel], bandValues[53 + channel]);
                            value6 = Math.max(longAverages[52 + channel], bandValues[52 + channel]);
                        }
                    } else {
                        if (rules[i].count == 1) {
                            value = actualArray3[2 + channel];
                            value2 = actualArray3[1 + channel];
                            value3 = actualArray4[channel];
                        } else if (rules[i].count == 6) {
                            value = averages[5 + channel];
                            value2 = averages[4 + channel];
                            value3 = averages[3 + channel];
                        } else if (rules[i].count == 7) {
                            value = mediumAverages[5 + channel];
                            value2 = mediumAverages[4 + channel];
                            value3 = mediumAverages[3 + channel];
                        } else if (rules[i].count == 8) {
                            value = longAverages[28 + channel];
                            value2 = longAverages[27 + channel];
                            value3 = longAverages[26 + channel];
                        } else if (rules[i].count == 9) {
                            value = bandValues[28 + channel];
                            value2 = bandValues[27 + channel];
                            value3 = bandValues[26 + channel];
                        }
                        if (rules[i].limit == 1) {
// 判定値Bは高値
                            value4 = actualArray2[2 + channel];
                            value5 = actualArray2[1 + channel];
                            value6 = actualArray2[channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[5 + channel];
                            value5 = averages[4 + channel];
                            value6 = averages[3 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[5 + channel];
                            value5 = mediumAverages[4 + channel];
                            value6 = mediumAverages[3 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[28 + channel];
                            value5 = longAverages[27 + channel];
                            value6 = longAverages[26 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[28 + channel];
                            value5 = bandValues[27 + channel];
                            value6 = bandValues[26 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(longAverages[28 + channel], bandValues[28 + channel]);
                            value5 = Math.max(longAverages[27 + channel], bandValues[27 + channel]);
                            value6 = Math.max(longAverages[26 + channel], bandValues[26 + channel]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[i].active)
                        return false;
                } else {
// DOWNの場合
                    if (rules[i].count == 11) {
// 終値
                        value = actualArray4[2 + channel];
                        value2 = actualArray4[1 + channel];
                        value3 = actualArray4[channel];
                        if (rules[i].limit == 1) {
// 判定値Bは安値
                            value4 = actualArray3[28 + channel];
                            value5 = actualArray3[27 + channel];
                            value6 = actualArray3[26 + channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[31 + channel];
                            value5 = averages[30 + channel];
                            value6 = averages[29 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[31 + channel];
                            value5 = mediumAverages[30 + channel];
                            value6 = mediumAverages[29 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[54 + channel];
                            value5 = longAverages[53 + channel];
                            value6 = longAverages[52 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[54 + channel];
                            value5 = bandValues[53 + channel];
                            value6 = bandValues[52 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(longAverages[54 + channel], bandValues[54 + channel]);
                            value5 = Math.min(longAverages[53 + channel], bandValues[53 + channel]);
                            value6 = Math.min(longAverages[52 + channel], bandValues[52 + channel]);
                        }
                    } else {
                        if (rules[i].count == 1) {
                            value = actualArray2[2 + channel];
                            value2 = actualArray2[1 + channel];
                            value3 = actualArray4[channel];
                        } else if (rules[i].count == 6) {
                            value = averages[5 + channel];
                            value2 = averages[4 + channel];
                            value3 = averages[3 + channel];
                        } else if (rules[i].count == 7) {
                            value = mediumAverages[5 + channel];
                            value2 = mediumAverages[4 + channel];
                            value3 = mediumAverages[3 + channel];
                        } else if (rules[i].count == 8) {
                            value = longAverages[28 + channel];
                            value2 = longAverages[27 + channel];
                            value3 = longAverages[26 + channel];
                        } else if (rules[i].count == 9) {
                            value = bandValues[28 + channel];
                            value2 = bandValues[27 + channel];
                            value3 = bandValues[26 + channel];
                        }
                        if (rules[i].limit == 1) {
// 判定値Bは安値
                            value4 = actualArray3[2 + channel];
                            value5 = actualArray3[1 + channel];
                            value6 = actualArray3[channel];
                        } else if (rules[i].limit == 6) {
                            value4 = averages[5 + channel];
                            value5 = averages[4 + channel];
                            value6 = averages[3 + channel];
                        } else if (rules[i].limit == 7) {
                            value4 = mediumAverages[5 + channel];
                            value5 = mediumAverages[4 + channel];
                            value6 = mediumAverages[3 + channel];
                        } else if (rules[i].limit == 8) {
                            value4 = longAverages[28 + channel];
                            value5 = longAverages[27 + channel];
                            value6 = longAverages[26 + channel];
                        } else if (rules[i].limit == 9) {
                            value4 = bandValues[28 + channel];
                            value5 = bandValues[27 + channel];
                            value6 = bandValues[26 + channel];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(longAverages[28 + channel], bandValues[28 + channel]);
                            value5 = Math.min(longAverages[27 + channel], bandValues[27 + channel]);
                            value6 = Math.min(longAverages[26 + channel], bandValues[26 + channel]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[i].active)
                        return false;
                }
            } else if (rules[i].level == 4) {
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[i].count == 5) {
// 終値
                    value = actualArray4[1 + channel];
                    value2 = actualArray4[channel];
                } else if (rules[i].count == 6) {
                    value = averages[4 + channel];
                    value2 = averages[3 + channel];
                } else if (rules[i].count == 7) {
                    value = mediumAverages[4 + channel];
                    value2 = mediumAverages[3 + channel];
                } else if (rules[i].count == 8) {
                    value = longAverages[1 + channel];
                    value2 = longAverages[channel];
                } else if (rules[i].count == 9) {
                    value = bandValues[1 + channel];
                    value2 = bandValues[channel];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                if (rules[i].done) {
// DONEの場合:直前より現在のほうが小さい
                    if (value < value2 != rules[i].active)
                        return false;
                } else if (value > value2 != rules[i].active)
                    return false;
            } else if (rules[i].level == 5) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[i].count == 11) {
// 終値
                    value = actualArray4[channel];
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = actualArray2[26 + channel];
                        else
                            value4 = actualArray3[26 + channel];
                    } else if (rules[i].limit == 6) {
                        value4 = averages[29 + channel];
                    } else if (rules[i].limit == 7) {
                        value4 = mediumAverages[29 + channel];
                    } else if (rules[i].limit == 8) {
                        value4 = longAverages[52 + channel];
                    } else if (rules[i].limit == 9) {
                        value4 = bandValues[52 + channel];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(longAverages[52 + channel], bandValues[52 + channel]);
                        else
                            value4 = Math.min(longAverages[52 + channel], bandValues[52 + channel]);
                    }
                } else {
                    if (rules[i].count == 1) {
                        if (rules[i].done)
                            value = actualArray3[channel];
                        else
                            value = actualArray2[channel];
                    } else if (rules[i].count == 6) {
                        value = averages[3 + channel];
                    } else if (rules[i].count == 7) {
                        value = mediumAverages[3 + channel];
                    } else if (rules[i].count == 8) {
                        value = longAverages[26 + channel];
                    } else if (rules[i].count == 9) {
                        value = bandValues[26 + channel];
                    }
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = actualArray2[channel];
                        else
                            value4 = actualArray3[channel];
                    } else if (rules[i].limit == 6) {
                        value4 = averages[3 + channel];
                    } else if (rules[i].limit == 7) {
                        value4 = mediumAverages[3 + channel];
                    } else if (rules[i].limit == 8) {
                        value4 = longAverages[26 + channel];
                    } else if (rules[i].limit == 9) {
                        value4 = bandValues[26 + channel];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(longAverages[26 + channel], bandValues[26 + channel]);
                        else
                            value4 = Math.min(longAverages[26 + channel], bandValues[26 + channel]);
                    }
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[i].done) {
                    if (value > value4 != rules[i].active)
                        return false;
                } else if (value < value4 != rules[i].active)
                    return false;
            } else if (rules[i].level == 6) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[i].count == 11) {
// 終値
                    value = actualArray4[channel];
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = actualArray2[26 + channel];
                        else
                            value4 = actualArray3[26 + channel];
                    } else if (rules[i].limit == 6) {
                        value4 = averages[29 + channel];
                    } else if (rules[i].limit == 7) {
                        value4 = mediumAverages[29 + channel];
                    } else if (rules[i].limit == 8) {
                        value4 = longAverages[52 + channel];
                    } else if (rules[i].limit == 9) {
                        value4 = bandValues[52 + channel];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(longAverages[52 + channel], bandValues[52 + channel]);
                        else
                            value4 = Math.min(longAverages[52 + channel], bandValues[52 + channel]);
                    }
                } else {
                    if (rules[i].count == 5) {
// 終値
                        value = actualArray4[channel];
                    } else if (rules[i].count == 6) {
                        value = averages[3 + channel];
                    } else if (rules[i].count == 7) {
                        value = mediumAverages[3 + channel];
                    } else if (rules[i].count == 8) {
                        value = longAverages[26 + channel];
                    } else if (rules[i].count == 9) {
                        value = bandValues[26 + channel];
                    }
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = actualArray3[channel];
                        else
                            value4 = actualArray2[channel];
                    } else if (rules[i].limit == 6) {
                        value4 = averages[3 + channel];
                    } else if (rules[i].limit == 7) {
                        value4 = mediumAverages[3 + channel];
                    } else if (rules[i].limit == 8) {
                        value4 = longAverages[26 + channel];
                    } else if (rules[i].limit == 9) {
                        value4 = bandValues[26 + channel];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(longAverages[26 + channel], bandValues[26 + channel]);
                        else
                            value4 = Math.min(longAverages[26 + channel], bandValues[26 + channel]);
                    }
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[i].done) {
                    if (value > value4 * rules[i].ratio != rules[i].active)
                        return false;
                } else if (value < value4 * (2.0F - rules[i].ratio) != rules[i].active)
                    return false;
            } else if (rules[i].level == 0) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (i == 37) {
                    boolean flag3 = false;
                    if (longAverages[26 + channel] != 0.0F && bandValues[26 + channel] != 0.0F) {
                        for (int m = 0; m < channel + 100; m++) {
                            if (longAverages[26 + m + channel] != 0.0F && bandValues[26 + m + channel] != 0.0F
                                    && longAverages[26 + m + channel] - bandValues[26 + m + channel] != 0.0F) {
                                value = longAverages[26 + m + channel] - bandValues[26 + m + channel];
                                break;
                            }
                        }
                        if (value != 0.0F) {
                            for (int j1 = 1; j1 <= 5; j1++) {
                                if (longAverages[26 - j1 + channel] != 0.0F && bandValues[26 - j1 + channel] != 0.0F
                                        && value * (longAverages[26 - j1 + channel]
                                                - bandValues[26 - j1 + channel]) < 0.0F) {
                                    flag3 = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (flag3 != rules[i].active)
                        return false;
                } else if (i == 38 || i == 39) {
                    if (averages[3 + channel] == 0.0F || mediumAverages[3 + channel] == 0.0F)
                        return false;
// 直近3本分の高値・安値の中値を計算する
                    for (int shift = 0; shift < 3; shift++) {
                        int highest = (int) actualArray2[channel];
                        int lowest = (int) actualArray3[channel];
                        for (int k1 = 1; k1 < 25 - shift; k1++) {
                            highest = Math.max(highest, (int) actualArray2[k1 + channel]);
                            if (actualArray3[k1 + channel] != 0.0F)
                                lowest = Math.min(lowest, (int) actualArray3[k1 + channel]);
                        }
                        if (lowest == 0)
                            highest = 0;
                        mediumAverages[2 - shift] = (highest + lowest) / 2;
                        if (mediumAverages[2 - shift] == 0.0F)
                            return false;
                        highest = (int) actualArray2[channel];
                        lowest = (int) actualArray3[channel];
                        for (int l1 = 1; l1 < 8 - shift; l1++) {
                            highest = Math.max(highest, (int) actualArray2[l1 + channel]);
                            if (actualArray3[l1 + channel] != 0.0F)
                                lowest = Math.min(lowest, (int) actualArray3[l1 + channel]);
                        }
                        if (lowest == 0)
                            highest = 0;
                        averages[2 - shift] = (highest + lowest) / 2;
                        if (averages[2 - shift] == 0.0F)
                            return false;
                    }
                    if (i == 38) {
                        boolean flag4 = false;
                        if (averages[26 + channel] != 0.0F && mediumAverages[26 + channel] != 0.0F) {
                            for (int i4 = 0; i4 < channel + 100; i4++) {
                                if (averages[3 + i4 + channel] != 0.0F && mediumAverages[3 + i4 + channel] != 0.0F
                                        && averages[3 + i4 + channel] - mediumAverages[3 + i4 + channel] != 0.0F) {
                                    value = averages[3 + i4 + channel] - mediumAverages[3 + i4 + channel];
                                    flag4 = true;
                                    break;
                                }
                            }
                        }
                        if (!flag4)
                            return false;
                        if (value > 0.0F) {
                            if ((averages[2] - mediumAverages[2] < 0.0F
                                    && (averages[1] - mediumAverages[1] > 0.0F || averages[0] - mediumAverages[0] > 0.0F)
                                    || averages[1] - mediumAverages[1] < 0.0F
                                            && averages[0] - mediumAverages[0] > 0.0F) != rules[i].active)
                                return false;
                        } else if ((averages[2] - mediumAverages[2] > 0.0F || averages[1] - mediumAverages[1] > 0.0F
                                || averages[0] - mediumAverages[0] > 0.0F) != rules[i].active)
                            return false;
                    } else if (i == 39) {
                        boolean flag5 = false;
                        if (averages[26 + channel] != 0.0F && mediumAverages[26 + channel] != 0.0F) {
                            for (int j4 = 0; j4 < channel + 100; j4++) {
                                if (averages[3 + j4 + channel] != 0.0F && mediumAverages[3 + j4 + channel] != 0.0F
                                        && averages[3 + j4 + channel] - mediumAverages[3 + j4 + channel] != 0.0F) {
                                    value = averages[3 + j4 + channel] - mediumAverages[3 + j4 + channel];
                                    flag5 = true;
                                    break;
                                }
                            }
                        }
                        if (!flag5)
                            return false;
                        if (value < 0.0F) {
                            if ((averages[2] - mediumAverages[2] > 0.0F
                                    && (averages[1] - mediumAverages[1] < 0.0F || averages[0] - mediumAverages[0] < 0.0F)
                                    || averages[1] - mediumAverages[1] > 0.0F
                                            && averages[0] - mediumAverages[0] < 0.0F) != rules[i].active)
                                return false;
                        } else if ((averages[2] - mediumAverages[2] < 0.0F || averages[1] - mediumAverages[1] < 0.0F
                                || averages[0] - mediumAverages[0] < 0.0F) != rules[i].active)
                            return false;
                    }
                } else if (i == 40) {
// ボリは乖離大か
                    if ((longAverages[26 + channel] != 0.0F && bandValues[26 + channel] != 0.0F
                            && actualArray4[channel] != 0.0F && Math.abs(longAverages[26 + channel]
                                    - bandValues[26 + channel]) / actualArray4[channel] > 0.2F) != rules[i].active)
                        return false;
                } else if (i == 41) {
// ボリは乖離小か
                    if ((longAverages[26 + channel] != 0.0F && bandValues[26 + channel] != 0.0F
                            && actualArray4[channel] != 0.0F && Math.abs(longAverages[26 + channel]
                                    - bandValues[26 + channel]) / actualArray4[channel] < 0.03F) != rules[i].active)
                        return false;
                }
            }
        }
        return true;
    }

    private boolean matchesSecondRuleSet(int i, int j, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        if (closes[j] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = (float[]) null;
        float seriesB[] = (float[]) null;
        float value = 0.0F,
                spare1 = 0.0F,
                spare2 = 0.0F,
                spare3 = 0.0F,
                value4 = 0.0F,
                spare4 = 0.0F,
                spare5 = 0.0F,
                spare6 = 0.0F;
// 共通予備領域
        int calculate = 1;
// 移動平均値計算実施の判定
        for (int k = 0; k < rules.length; k++) {
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[j + l] < closes[j + l])) {
                            flag1 = false;
                            break;
                        }
                    }
                    if (flag1 != rules[k].active)
                        return false;
                } else if (k == 1) {
// 陰線
                    boolean flag2 = true;
                    for (int i1 = 0; i1 < rules[k].limit; i1++) {
                        if (!(opens[j + i1] > closes[j + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    if (closes[j + 1] * rules[k].ratio < closes[j] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[j + 1] * rules[k].ratio > closes[j] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + j] != 0.0F && lows[j1 + j] != 0.0F && highs[j1 + 1 + j] < lows[j1 + j]) {
                            value = highs[j1 + 1 + j];
                            value4 = lows[j1 + j];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value4 > lows[j2 + j]
                                        && value4 < highs[j2 + j]) {
                                    value4 = lows[j2 + j];
                                }
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value > lows[j2 + j]
                                        && value < highs[j2 + j]) {
                                    value = highs[j2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + j] != 0.0F && highs[j1 + j] != 0.0F && lows[j1 + 1 + j] > highs[j1 + j]) {
                            value = highs[j1 + j];
                            value4 = lows[j1 + 1 + j];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value4 > lows[k2 + j]
                                        && value4 < highs[k2 + j]) {
                                    value4 = lows[k2 + j];
                                }
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value > lows[k2 + j]
                                        && value < highs[k2 + j]) {
                                    value = highs[k2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                    }
                    if (k == 4 && (closes[j] == 0.0F || !(value >= closes[j]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[j] == 0.0F || !(value4 <= closes[j]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio < closes[j]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio > closes[j]) != rules[k].active)
                        return false;
                } else if (k == 43) {
// 買いVO倍率
                    if ((volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] >= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 44 && (
// 売りVO倍率
                        volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] <= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = highs[j];
                    } else if (rules[k].count == 12) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 13) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 14) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 15) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 16) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 12) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 13) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 14) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 15) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 16) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = lows[j];
                    } else if (rules[k].count == 12) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 13) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 14) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 15) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 16) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 12) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 13) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 14) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 15) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 16) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 12) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 13) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 14) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 15) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 16) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 12) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 13) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 14) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 15) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 16) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 12) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 13) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 14) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 15) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 16) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 12) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 13) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 14) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 15) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 16) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + j];
                    value2 = closes[j];
                } else if (rules[k].count == 12) {
                    value = averages[4 + j];
                    value2 = averages[3 + j];
                } else if (rules[k].count == 13) {
                    value = mediumAverages[4 + j];
                    value2 = mediumAverages[3 + j];
                } else if (rules[k].count == 14) {
                    value = longAverages[4 + j];
                    value2 = longAverages[3 + j];
                } else if (rules[k].count == 15) {
                    value = bandValues[4 + j];
                    value2 = bandValues[3 + j];
                } else if (rules[k].count == 16) {
                    value = trendValues[4 + j];
                    value2 = trendValues[3 + j];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[j];
                    else
                        value = highs[j];
                } else if (rules[k].count == 12) {
                    value = averages[3 + j];
                } else if (rules[k].count == 13) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 14) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 15) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 16) {
                    value = trendValues[3 + j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[j];
                    else
                        value4 = lows[j];
                } else if (rules[k].limit == 12) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 13) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 14) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 15) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 16) {
                    value4 = trendValues[3 + j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[j];
                } else if (rules[k].count == 12) {
                    value = averages[3 + j];
                } else if (rules[k].count == 13) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 14) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 15) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 16) {
                    value = trendValues[3 + j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[j];
                    else
                        value4 = highs[j];
                } else if (rules[k].limit == 12) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 13) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 14) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 15) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 16) {
                    value4 = trendValues[3 + j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 * rules[k].ratio != rules[k].active)
                        return false;
                } else if (value < value4 * (2.0F - rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 0 && k >= 38 && k <= 42) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (calculate != 0) {
// 直近3本分の終値平均を期間ごとに累積して計算する
                    for (int shift = 1; shift <= 3; shift++) {
                        float sum = closes[shift + j];
                        int count = 0;
                        if (sum != 0.0F) {
                            count++;
                        }
                        for (int n = 1; n < 6 - shift; n++) {
                            if (closes[shift + j] != 0.0F) {
                                sum += closes[n + j];
                                count++;
                            }
                        }
                        if (count != 0) {
                            averages[3 - shift] = sum / count;
                        }
                        for (int n = 6 - shift; n < 13 - shift; n++) {
                            if (closes[shift + j] != 0.0F) {
                                sum += closes[n + j];
                                count++;
                            }
                        }
                        if (count != 0) {
                            mediumAverages[3 - shift] = sum / count;
                        }
                        for (int n = 13 - shift; n < 26 - shift; n++) {
                            if (closes[shift + j] != 0.0F) {
                                sum += closes[n + j];
                                count++;
                            }
                        }
                        if (count != 0) {
                            longAverages[3 - shift] = sum / count;
                        }
                        for (int n = 26 - shift; n < 39 - shift; n++) {
                            if (closes[shift + j] != 0.0F) {
                                sum += closes[n + j];
                                count++;
                            }
                        }
                        if (count != 0) {
                            bandValues[3 - shift] = sum / count;
                        }
                        for (int n = 39 - shift; n < 52 - shift; n++) {
                            if (closes[shift + j] != 0.0F) {
                                sum += closes[n + j];
                                count++;
                            }
                        }
                        if (count != 0) {
                            trendValues[3 - shift] = sum / count;
                        }
                    }
                    calculate = 1;
                }
                value = 0.0F;
                if (rules[k].count == 12) {
                    seriesA = averages;
                } else if (rules[k].count == 13) {
                    seriesA = mediumAverages;
                } else if (rules[k].count == 14) {
                    seriesA = longAverages;
                } else if (rules[k].count == 15) {
                    seriesA = bandValues;
                } else if (rules[k].count == 16) {
                    seriesA = trendValues;
                }
                if (rules[k].limit == 12) {
                    seriesB = averages;
                } else if (rules[k].limit == 13) {
                    seriesB = mediumAverages;
                } else if (rules[k].limit == 14) {
                    seriesB = longAverages;
                } else if (rules[k].limit == 15) {
                    seriesB = bandValues;
                } else if (rules[k].limit == 16) {
                    seriesB = trendValues;
                }
                if (rules[k].done) {
                    boolean found = false;
                    if (seriesA[3 + j] != 0.0F && seriesB[3 + j] != 0.0F) {
                        for (int m = 0; m < j + 100; m++) {
                            if (seriesA[3 + m + j] != 0.0F && seriesB[3 + m + j] != 0.0F
                                    && seriesA[3 + m + j] - seriesB[3 + m + j] != 0.0F) {
                                value = seriesA[3 + m + j] - seriesB[3 + m + j];
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found)
                        return false;
                    if (value > 0.0F) {
                        if ((seriesA[2] - seriesB[2] < 0.0F && (seriesA[1] - seriesB[1] > 0.0F || seriesA[0] - seriesB[0] > 0.0F)
                                || seriesA[1] - seriesB[1] < 0.0F && seriesA[0] - seriesB[0] > 0.0F) != rules[k].active)
                            return false;
                    } else if ((seriesA[2] - seriesB[2] > 0.0F || seriesA[1] - seriesB[1] > 0.0F
                            || seriesA[0] - seriesB[0] > 0.0F) != rules[k].active)
                        return false;
                } else {
                    boolean found = false;
                    if (seriesA[j] != 0.0F && seriesB[j] != 0.0F) {
                        for (int m = 0; m < j + 100; m++) {
                            if (seriesA[3 + m + j] != 0.0F && seriesB[3 + m + j] != 0.0F
                                    && seriesA[3 + m + j] - seriesB[3 + m + j] != 0.0F) {
                                value = seriesA[3 + m + j] - seriesB[3 + m + j];
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found)
                        return false;
                    if (value < 0.0F) {
                        if ((seriesA[2] - seriesB[2] > 0.0F && (seriesA[1] - seriesB[1] < 0.0F || seriesA[0] - seriesB[0] < 0.0F)
                                || seriesA[1] - seriesB[1] > 0.0F && seriesA[0] - seriesB[0] < 0.0F) != rules[k].active)
                            return false;
                    } else if ((seriesA[2] - seriesB[2] < 0.0F || seriesA[1] - seriesB[1] < 0.0F
                            || seriesA[0] - seriesB[0] < 0.0F) != rules[k].active)
                        return false;
                }
            }
        }
        return true;
    }

    private boolean matchesThirdRuleSet(int i, int j, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        if (closes[j] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = (float[]) null;
        float seriesB[] = (float[]) null;
        float value = 0.0F,
                spare1 = 0.0F,
                spare2 = 0.0F,
                spare3 = 0.0F,
                value4 = 0.0F,
                spare4 = 0.0F,
                spare5 = 0.0F,
                spare6 = 0.0F;
// 共通予備領域
        int calculate = 1;
        for (int k = 0; k < rules.length; k++) {
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[j + l] < closes[j + l])) {
                            flag1 = false;
                            break;
                        }
                    }
                    if (flag1 != rules[k].active)
                        return false;
                } else if (k == 1) {
// 陰線
                    boolean flag2 = true;
                    for (int i1 = 0; i1 < rules[k].limit; i1++) {
                        if (!(opens[j + i1] > closes[j + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    if (closes[j + 1] * rules[k].ratio < closes[j] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[j + 1] * rules[k].ratio > closes[j] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + j] != 0.0F && lows[j1 + j] != 0.0F && highs[j1 + 1 + j] < lows[j1 + j]) {
                            value = highs[j1 + 1 + j];
                            value4 = lows[j1 + j];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value4 > lows[j2 + j]
                                        && value4 < highs[j2 + j]) {
                                    value4 = lows[j2 + j];
                                }
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value > lows[j2 + j]
                                        && value < highs[j2 + j]) {
                                    value = highs[j2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + j] != 0.0F && highs[j1 + j] != 0.0F && lows[j1 + 1 + j] > highs[j1 + j]) {
                            value = highs[j1 + j];
                            value4 = lows[j1 + 1 + j];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value4 > lows[k2 + j]
                                        && value4 < highs[k2 + j]) {
                                    value4 = lows[k2 + j];
                                }
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value > lows[k2 + j]
                                        && value < highs[k2 + j]) {
                                    value = highs[k2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                    }
                    if (k == 4 && (closes[j] == 0.0F || !(value >= closes[j]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[j] == 0.0F || !(value4 <= closes[j]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio < closes[j]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio > closes[j]) != rules[k].active)
                        return false;
                } else if (k == 22) {
// 買いVO倍率
                    if ((volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] >= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 23 && (
// 売りVO倍率
                        volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] <= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = highs[j];
                    } else if (rules[k].count == 17) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 18) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 19) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 20) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 21) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 17) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 18) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 19) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 20) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 21) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = lows[j];
                    } else if (rules[k].count == 17) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 18) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 19) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 20) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 21) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 17) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 18) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 19) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 20) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 21) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 17) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 18) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 19) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 20) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 21) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 17) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 18) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 19) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 20) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 21) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 17) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 18) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 19) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 20) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 21) {
                        value = trendValues[5 + j];
                        value2 = trendValues[4 + j];
                        value3 = trendValues[3 + j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 17) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 18) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 19) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 20) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 21) {
                        value4 = trendValues[5 + j];
                        value5 = trendValues[4 + j];
                        value6 = trendValues[3 + j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + j];
                    value2 = closes[j];
                } else if (rules[k].count == 17) {
                    value = averages[4 + j];
                    value2 = averages[3 + j];
                } else if (rules[k].count == 18) {
                    value = mediumAverages[4 + j];
                    value2 = mediumAverages[3 + j];
                } else if (rules[k].count == 19) {
                    value = longAverages[4 + j];
                    value2 = longAverages[3 + j];
                } else if (rules[k].count == 20) {
                    value = bandValues[4 + j];
                    value2 = bandValues[3 + j];
                } else if (rules[k].count == 21) {
                    value = trendValues[4 + j];
                    value2 = trendValues[3 + j];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[j];
                    else
                        value = highs[j];
                } else if (rules[k].count == 17) {
                    value = averages[3 + j];
                } else if (rules[k].count == 18) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 19) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 20) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 21) {
                    value = trendValues[3 + j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[j];
                    else
                        value4 = lows[j];
                } else if (rules[k].limit == 17) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 18) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 19) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 20) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 21) {
                    value4 = trendValues[3 + j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[j];
                } else if (rules[k].count == 17) {
                    value = averages[3 + j];
                } else if (rules[k].count == 18) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 19) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 20) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 21) {
                    value = trendValues[3 + j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[j];
                    else
                        value4 = highs[j];
                } else if (rules[k].limit == 17) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 18) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 19) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 20) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 21) {
                    value4 = trendValues[3 + j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 * rules[k].ratio != rules[k].active)
                        return false;
                } else if (value < value4 * (2.0F - rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 0) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (k == 20) {
// 短期と中期の差が毎本縮小しているか
                    float previous = Float.MAX_VALUE;
                    for (int i3 = 0; i3 < rules[k].limit; i3++) {
                        if ((averages[3 + j + i3] != 0.0F && mediumAverages[3 + j + i3] != 0.0F
                                && previous > (previous = averages[3 + j + i3] - mediumAverages[3 + j + i3])) != rules[k].active)
                            return false;
                    }
                } else if (k == 21) {
// 短期と中期の差が毎本拡大しているか
                    float previous = -Float.MAX_VALUE;
                    for (int j3 = 0; j3 < rules[k].limit; j3++) {
                        if ((averages[3 + j + j3] != 0.0F && mediumAverages[3 + j + j3] != 0.0F
                                && previous < (previous = averages[3 + j + j3] - mediumAverages[3 + j + j3])) != rules[k].active)
                            return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean matchesFourthRuleSet(int i, int j, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        if (closes[j] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = (float[]) null;
        float seriesB[] = (float[]) null;
        float value = 0.0F,
                spare1 = 0.0F,
                spare2 = 0.0F,
                spare3 = 0.0F,
                value4 = 0.0F,
                spare4 = 0.0F,
                spare5 = 0.0F,
                spare6 = 0.0F;
// 共通予備領域
        int calculate = 1;
        for (int k = 0; k < rules.length; k++) {
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[j + l] < closes[j + l])) {
                            flag1 = false;
                            break;
                        }
                    }
                    if (flag1 != rules[k].active)
                        return false;
                } else if (k == 1) {
// 陰線
                    boolean flag2 = true;
                    for (int i1 = 0; i1 < rules[k].limit; i1++) {
                        if (!(opens[j + i1] > closes[j + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    if (closes[j + 1] * rules[k].ratio < closes[j] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[j + 1] * rules[k].ratio > closes[j] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + j] != 0.0F && lows[j1 + j] != 0.0F && highs[j1 + 1 + j] < lows[j1 + j]) {
                            value = highs[j1 + 1 + j];
                            value4 = lows[j1 + j];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value4 > lows[j2 + j]
                                        && value4 < highs[j2 + j]) {
                                    value4 = lows[j2 + j];
                                }
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value > lows[j2 + j]
                                        && value < highs[j2 + j]) {
                                    value = highs[j2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + j] != 0.0F && highs[j1 + j] != 0.0F && lows[j1 + 1 + j] > highs[j1 + j]) {
                            value = highs[j1 + j];
                            value4 = lows[j1 + 1 + j];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value4 > lows[k2 + j]
                                        && value4 < highs[k2 + j]) {
                                    value4 = lows[k2 + j];
                                }
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value > lows[k2 + j]
                                        && value < highs[k2 + j]) {
                                    value = highs[k2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                    }
                    if (k == 4 && (closes[j] == 0.0F || !(value >= closes[j]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[j] == 0.0F || !(value4 <= closes[j]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio < closes[j]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio > closes[j]) != rules[k].active)
                        return false;
                } else if (k == 40) {
// 買いVO倍率
                    if ((volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] >= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 41 && (
// 売りVO倍率
                        volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] <= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = highs[j];
                    } else if (rules[k].count == 22) {
                        value = averages[2 + j];
                        value2 = averages[1 + j];
                        value3 = averages[j];
                    } else if (rules[k].count == 23) {
                        value = mediumAverages[2 + j];
                        value2 = mediumAverages[1 + j];
                        value3 = mediumAverages[j];
                    } else if (rules[k].count == 24) {
                        value = longAverages[2 + j];
                        value2 = longAverages[1 + j];
                        value3 = longAverages[j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 22) {
                        value4 = averages[2 + j];
                        value5 = averages[1 + j];
                        value6 = averages[j];
                    } else if (rules[k].limit == 23) {
                        value4 = mediumAverages[2 + j];
                        value5 = mediumAverages[1 + j];
                        value6 = mediumAverages[j];
                    } else if (rules[k].limit == 24) {
                        value4 = longAverages[2 + j];
                        value5 = longAverages[1 + j];
                        value6 = longAverages[j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = lows[j];
                    } else if (rules[k].count == 22) {
                        value = averages[2 + j];
                        value2 = averages[1 + j];
                        value3 = averages[j];
                    } else if (rules[k].count == 23) {
                        value = mediumAverages[2 + j];
                        value2 = mediumAverages[1 + j];
                        value3 = mediumAverages[j];
                    } else if (rules[k].count == 24) {
                        value = longAverages[2 + j];
                        value2 = longAverages[1 + j];
                        value3 = longAverages[j];
                    }
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 22) {
                        value4 = averages[2 + j];
                        value5 = averages[1 + j];
                        value6 = averages[j];
                    } else if (rules[k].limit == 23) {
                        value4 = mediumAverages[2 + j];
                        value5 = mediumAverages[1 + j];
                        value6 = mediumAverages[j];
                    } else if (rules[k].limit == 24) {
                        value4 = longAverages[2 + j];
                        value5 = longAverages[1 + j];
                        value6 = longAverages[j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + j];
                        value2 = lows[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 22) {
                        value = averages[2 + j];
                        value2 = averages[1 + j];
                        value3 = averages[j];
                    } else if (rules[k].count == 23) {
                        value = mediumAverages[2 + j];
                        value2 = mediumAverages[1 + j];
                        value3 = mediumAverages[j];
                    } else if (rules[k].count == 24) {
                        value = longAverages[2 + j];
                        value2 = longAverages[1 + j];
                        value3 = longAverages[j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + j];
                        value5 = highs[1 + j];
                        value6 = highs[j];
                    } else if (rules[k].limit == 22) {
                        value4 = averages[2 + j];
                        value5 = averages[1 + j];
                        value6 = averages[j];
                    } else if (rules[k].limit == 23) {
                        value4 = mediumAverages[2 + j];
                        value5 = mediumAverages[1 + j];
                        value6 = mediumAverages[j];
                    } else if (rules[k].limit == 24) {
                        value4 = longAverages[2 + j];
                        value5 = longAverages[1 + j];
                        value6 = longAverages[j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + j];
                        value2 = highs[1 + j];
                        value3 = closes[j];
                    } else if (rules[k].count == 22) {
                        value = averages[2 + j];
                        value2 = averages[1 + j];
                        value3 = averages[j];
                    } else if (rules[k].count == 23) {
                        value = mediumAverages[2 + j];
                        value2 = mediumAverages[1 + j];
                        value3 = mediumAverages[j];
                    } else if (rules[k].count == 24) {
                        value = longAverages[2 + j];
                        value2 = longAverages[1 + j];
                        value3 = longAverages[j];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + j];
                        value5 = lows[1 + j];
                        value6 = lows[j];
                    } else if (rules[k].limit == 22) {
                        value4 = averages[2 + j];
                        value5 = averages[1 + j];
                        value6 = averages[j];
                    } else if (rules[k].limit == 23) {
                        value4 = mediumAverages[2 + j];
                        value5 = mediumAverages[1 + j];
                        value6 = mediumAverages[j];
                    } else if (rules[k].limit == 24) {
                        value4 = longAverages[2 + j];
                        value5 = longAverages[1 + j];
                        value6 = longAverages[j];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + j];
                    value2 = closes[j];
                } else if (rules[k].count == 22) {
                    value = averages[1 + j];
                    value2 = averages[j];
                } else if (rules[k].count == 23) {
                    value = mediumAverages[1 + j];
                    value2 = mediumAverages[j];
                } else if (rules[k].count == 24) {
                    value = longAverages[1 + j];
                    value2 = longAverages[j];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[j];
                    else
                        value = highs[j];
                } else if (rules[k].count == 22) {
                    value = averages[j];
                } else if (rules[k].count == 23) {
                    value = mediumAverages[j];
                } else if (rules[k].count == 24) {
                    value = longAverages[j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[j];
                    else
                        value4 = lows[j];
                } else if (rules[k].limit == 22) {
                    value4 = averages[j];
                } else if (rules[k].limit == 23) {
                    value4 = mediumAverages[j];
                } else if (rules[k].limit == 24) {
                    value4 = longAverages[j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[j];
                } else if (rules[k].count == 22) {
                    value = averages[j];
                } else if (rules[k].count == 23) {
                    value = mediumAverages[j];
                } else if (rules[k].count == 24) {
                    value = longAverages[j];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[j];
                    else
                        value4 = highs[j];
                } else if (rules[k].limit == 22) {
                    value4 = averages[j];
                } else if (rules[k].limit == 23) {
                    value4 = mediumAverages[j];
                } else if (rules[k].limit == 24) {
                    value4 = longAverages[j];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 * rules[k].ratio != rules[k].active)
                        return false;
                } else if (value < value4 * (2.0F - rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 0) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (k != 20 && k != 22 && k != 24) {
                    if (k != 21 && k != 23 && k != 25) {
                        if (k != 26 && k != 27 && k != 28) {
                            if (k == 29) {
                                if ((averages[j] != 0.0F && mediumAverages[j] != 0.0F && highs[j] != 0.0F && lows[j] != 0.0F
                                        && ((averages[j] - lows[j]) * (mediumAverages[j] - lows[j]) < 0.0F
                                        || (highs[j] - averages[j]) * (highs[j] - mediumAverages[j]) < 0.0F)) != rules[k].active)
                                    return false;
                            } else if (k == 30) {
                                if ((averages[j] != 0.0F && longAverages[j] != 0.0F && highs[j] != 0.0F && lows[j] != 0.0F
                                        && ((averages[j] - lows[j]) * (longAverages[j] - lows[j]) < 0.0F
                                        || (highs[j] - averages[j]) * (highs[j] - longAverages[j]) < 0.0F)) != rules[k].active)
                                    return false;
                            } else if (k == 31 || k == 32 || k == 33) {
                                if (rules[k].count == 22)
                                    seriesB = averages;
                                else if (rules[k].count == 23)
                                    seriesB = mediumAverages;
                                else if (rules[k].count == 24)
                                    seriesB = longAverages;
                                if (rules[k].done) {
                                    float previous = Float.MAX_VALUE;
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[j + m] != 0.0F && lows[j + m] != 0.0F
                                                && seriesB[j + m] != 0.0F && seriesB[1 + j + m] != 0.0F
                                                && seriesB[1 + j + m] <= seriesB[j + m]
                                                && Math.abs(highs[j + m] - seriesB[j + m]) > Math.abs(lows[j + m] - seriesB[j + m])
                                                && previous > (previous = seriesB[j + m] - seriesB[1 + j + m])) != rules[k].active)
                                            return false;
                                    }
                                } else {
                                    float previous = -Float.MAX_VALUE;
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[j + m] != 0.0F && lows[j + m] != 0.0F && seriesB[j + m] != 0.0F
                                                && seriesB[1 + j + m] != 0.0F && seriesB[1 + j + m] >= seriesB[j + m]
                                                && Math.abs(highs[j + m] - seriesB[j + m]) > Math.abs(lows[j + m] - seriesB[j + m])
                                                && previous < (previous = seriesB[j + m] - seriesB[1 + j + m])) != rules[k].active)
                                            return false;
                                    }
                                }
                            } else if (k >= 34 && k <= 39) {
                                if (rules[k].count == 22)
                                    seriesB = averages;
                                else if (rules[k].count == 23)
                                    seriesB = mediumAverages;
                                else if (rules[k].count == 24)
                                    seriesB = longAverages;
                                if (rules[k].done) {
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[j + m] != 0.0F && lows[j + m] != 0.0F && seriesB[j + m] != 0.0F
                                                && Math.abs(highs[j + m] - seriesB[j + m])
                                                        < Math.abs(lows[j + m] - seriesB[j + m])) != rules[k].active)
                                            return false;
                                    }
                                } else {
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[j + m] != 0.0F && lows[j + m] != 0.0F && seriesB[j + m] != 0.0F
                                                && Math.abs(highs[j + m] - seriesB[j + m])
                                                        > Math.abs(lows[j + m] - seriesB[j + m])) != rules[k].active)
                                            return false;
                                    }
                                }
                            }
                        } else {
// 移動平均が高値と安値の間にあるか
                            if (rules[k].count == 22)
                                seriesB = averages;
                            else if (rules[k].count == 23)
                                seriesB = mediumAverages;
                            else if (rules[k].count == 24)
                                seriesB = longAverages;
                            if ((seriesB[j] != 0.0F && highs[j] != 0.0F && lows[j] != 0.0F && seriesB[j] <= highs[j]
                                    && seriesB[j] >= lows[j]) != rules[k].active)
                                return false;
                        }
                    } else {
                        if (rules[k].count == 22)
                            seriesB = averages;
                        else if (rules[k].count == 23)
                            seriesB = mediumAverages;
                        else if (rules[k].count == 24)
                            seriesB = longAverages;
                        if ((seriesB[1 + j] != 0.0F && seriesB[j] != 0.0F && highs[1 + j] != 0.0F && highs[j] != 0.0F
                                && lows[1 + j] != 0.0F && lows[j] != 0.0F
                                && Math.abs(highs[1 + j] - seriesB[1 + j]) > Math.abs(lows[1 + j] - seriesB[1 + j])
                                && Math.abs(highs[j] - seriesB[j]) < Math.abs(lows[j] - seriesB[j])) != rules[k].active)
                            return false;
                    }
                } else {
                    if (rules[k].count == 22)
                        seriesB = averages;
                    else if (rules[k].count == 23)
                        seriesB = mediumAverages;
                    else if (rules[k].count == 24)
                        seriesB = longAverages;
                    if ((seriesB[1 + j] != 0.0F && seriesB[j] != 0.0F && highs[1 + j] != 0.0F && highs[j] != 0.0F
                            && lows[1 + j] != 0.0F && lows[j] != 0.0F
                            && Math.abs(highs[1 + j] - seriesB[1 + j]) < Math.abs(lows[1 + j] - seriesB[1 + j])
                            && Math.abs(highs[j] - seriesB[j]) > Math.abs(lows[j] - seriesB[j])) != rules[k].active)
                        return false;
                }
            }
        }
        return true;
    }

    private boolean matchesFifthRuleSet(int i, int j, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        if (closes[j] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = (float[]) null;
        float seriesB[] = (float[]) null;
        float value = 0.0F,
                spare1 = 0.0F,
                spare2 = 0.0F,
                spare3 = 0.0F,
                value4 = 0.0F,
                spare4 = 0.0F,
                spare5 = 0.0F,
                spare6 = 0.0F;
// 共通予備領域
        int calculate = 1;
// 指標値が無い場合は -100 を用いる
        for (int k = 0; k < rules.length; k++) {
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[j + l] < closes[j + l])) {
                            flag1 = false;
                            break;
                        }
                    }
                    if (flag1 != rules[k].active)
                        return false;
                } else if (k == 1) {
// 陰線
                    boolean flag2 = true;
                    for (int i1 = 0; i1 < rules[k].limit; i1++) {
                        if (!(opens[j + i1] > closes[j + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    if (closes[j + 1] * rules[k].ratio < closes[j] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[j + 1] * rules[k].ratio > closes[j] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + j] != 0.0F && lows[j1 + j] != 0.0F && highs[j1 + 1 + j] < lows[j1 + j]) {
                            value = highs[j1 + 1 + j];
                            value4 = lows[j1 + j];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value4 > lows[j2 + j]
                                        && value4 < highs[j2 + j]) {
                                    value4 = lows[j2 + j];
                                }
                                if (lows[j2 + j] != 0.0F && highs[j2 + j] != 0.0F && value > lows[j2 + j]
                                        && value < highs[j2 + j]) {
                                    value = highs[j2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + j] != 0.0F && highs[j1 + j] != 0.0F && lows[j1 + 1 + j] > highs[j1 + j]) {
                            value = highs[j1 + j];
                            value4 = lows[j1 + 1 + j];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value4 > lows[k2 + j]
                                        && value4 < highs[k2 + j]) {
                                    value4 = lows[k2 + j];
                                }
                                if (lows[k2 + j] != 0.0F && highs[k2 + j] != 0.0F && value > lows[k2 + j]
                                        && value < highs[k2 + j]) {
                                    value = highs[k2 + j];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                    }
                    if (k == 4 && (closes[j] == 0.0F || !(value >= closes[j]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[j] == 0.0F || !(value4 <= closes[j]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio < closes[j]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[j + rules[k].limit] != 0.0F
                            && closes[j + rules[k].limit] * rules[k].ratio > closes[j]) != rules[k].active)
                        return false;
                } else if (k == 44) {
// 買いVO倍率
                    if ((volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] >= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 45 && (
// 売りVO倍率
                        volumes[j] != 0 && rules[k].ratio != 0.0F && volumes[j] <= volumes[j + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                value = -100.0F;
                float value2 = -100.0F;
                float value3 = -100.0F;
                value4 = -100.0F;
                float value5 = -100.0F;
                float value6 = -100.0F;
                if (rules[k].done) {
                    if (rules[k].count == 25) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 27) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 28) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 29) {
                        value = trendValues[5 + j] + 100.0F;
                        value2 = trendValues[4 + j] + 100.0F;
                        value3 = trendValues[3 + j] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 26) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 27) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 28) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 29) {
                        value4 = trendValues[5 + j] + 100.0F;
                        value5 = trendValues[4 + j] + 100.0F;
                        value6 = trendValues[3 + j] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        value4 = 10.0F;
                        value5 = 10.0F;
                        value6 = 10.0F;
                    } else if (rules[k].limit == 31) {
                        value4 = 20.0F;
                        value5 = 20.0F;
                        value6 = 20.0F;
                    } else if (rules[k].limit == 32) {
                        value4 = 30.0F;
                        value5 = 30.0F;
                        value6 = 30.0F;
                    } else if (rules[k].limit == 33) {
                        value4 = 70.0F;
                        value5 = 70.0F;
                        value6 = 70.0F;
                    } else if (rules[k].limit == 34) {
                        value4 = 80.0F;
                        value5 = 80.0F;
                        value6 = 80.0F;
                    } else if (rules[k].limit == 35) {
                        value4 = 90.0F;
                        value5 = 90.0F;
                        value6 = 90.0F;
                    }
                    if (value == -100.0F || value2 == -100.0F || value3 == -100.0F || value4 == -100.0F
                            || value5 == -100.0F || value6 == -100.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 25) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 27) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 28) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 29) {
                        value = trendValues[5 + j] + 100.0F;
                        value2 = trendValues[4 + j] + 100.0F;
                        value3 = trendValues[3 + j] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 26) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 27) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 28) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 29) {
                        value4 = trendValues[5 + j] + 100.0F;
                        value5 = trendValues[4 + j] + 100.0F;
                        value6 = trendValues[3 + j] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        value4 = 10.0F;
                        value5 = 10.0F;
                        value6 = 10.0F;
                    } else if (rules[k].limit == 31) {
                        value4 = 20.0F;
                        value5 = 20.0F;
                        value6 = 20.0F;
                    } else if (rules[k].limit == 32) {
                        value4 = 30.0F;
                        value5 = 30.0F;
                        value6 = 30.0F;
                    } else if (rules[k].limit == 33) {
                        value4 = 70.0F;
                        value5 = 70.0F;
                        value6 = 70.0F;
                    } else if (rules[k].limit == 34) {
                        value4 = 80.0F;
                        value5 = 80.0F;
                        value6 = 80.0F;
                    } else if (rules[k].limit == 35) {
                        value4 = 90.0F;
                        value5 = 90.0F;
                        value6 = 90.0F;
                    }
                    if (value == -100.0F || value2 == -100.0F || value3 == -100.0F || value4 == -100.0F
                            || value5 == -100.0F || value6 == -100.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                value = -100.0F;
                float value2 = -100.0F;
                float value3 = -100.0F;
                value4 = -100.0F;
                float value5 = -100.0F;
                float value6 = -100.0F;
                if (rules[k].done) {
                    if (rules[k].count == 25) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 27) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 28) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 29) {
                        value = trendValues[5 + j] + 100.0F;
                        value2 = trendValues[4 + j] + 100.0F;
                        value3 = trendValues[3 + j] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 26) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 27) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 28) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 29) {
                        value4 = trendValues[5 + j] + 100.0F;
                        value5 = trendValues[4 + j] + 100.0F;
                        value6 = trendValues[3 + j] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        value4 = 10.0F;
                        value5 = 10.0F;
                        value6 = 10.0F;
                    } else if (rules[k].limit == 31) {
                        value4 = 20.0F;
                        value5 = 20.0F;
                        value6 = 20.0F;
                    } else if (rules[k].limit == 32) {
                        value4 = 30.0F;
                        value5 = 30.0F;
                        value6 = 30.0F;
                    } else if (rules[k].limit == 33) {
                        value4 = 70.0F;
                        value5 = 70.0F;
                        value6 = 70.0F;
                    } else if (rules[k].limit == 34) {
                        value4 = 80.0F;
                        value5 = 80.0F;
                        value6 = 80.0F;
                    } else if (rules[k].limit == 35) {
                        value4 = 90.0F;
                        value5 = 90.0F;
                        value6 = 90.0F;
                    }
                    if (value == -100.0F || value2 == -100.0F || value3 == -100.0F || value4 == -100.0F
                            || value5 == -100.0F || value6 == -100.0F)
                        return false;
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 25) {
                        value = averages[5 + j];
                        value2 = averages[4 + j];
                        value3 = averages[3 + j];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[5 + j];
                        value2 = mediumAverages[4 + j];
                        value3 = mediumAverages[3 + j];
                    } else if (rules[k].count == 27) {
                        value = longAverages[5 + j];
                        value2 = longAverages[4 + j];
                        value3 = longAverages[3 + j];
                    } else if (rules[k].count == 28) {
                        value = bandValues[5 + j];
                        value2 = bandValues[4 + j];
                        value3 = bandValues[3 + j];
                    } else if (rules[k].count == 29) {
                        value = trendValues[5 + j] + 100.0F;
                        value2 = trendValues[4 + j] + 100.0F;
                        value3 = trendValues[3 + j] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = averages[5 + j];
                        value5 = averages[4 + j];
                        value6 = averages[3 + j];
                    } else if (rules[k].limit == 26) {
                        value4 = mediumAverages[5 + j];
                        value5 = mediumAverages[4 + j];
                        value6 = mediumAverages[3 + j];
                    } else if (rules[k].limit == 27) {
                        value4 = longAverages[5 + j];
                        value5 = longAverages[4 + j];
                        value6 = longAverages[3 + j];
                    } else if (rules[k].limit == 28) {
                        value4 = bandValues[5 + j];
                        value5 = bandValues[4 + j];
                        value6 = bandValues[3 + j];
                    } else if (rules[k].limit == 29) {
                        value4 = trendValues[5 + j] + 100.0F;
                        value5 = trendValues[4 + j] + 100.0F;
                        value6 = trendValues[3 + j] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        value4 = 10.0F;
                        value5 = 10.0F;
                        value6 = 10.0F;
                    } else if (rules[k].limit == 31) {
                        value4 = 20.0F;
                        value5 = 20.0F;
                        value6 = 20.0F;
                    } else if (rules[k].limit == 32) {
                        value4 = 30.0F;
                        value5 = 30.0F;
                        value6 = 30.0F;
                    } else if (rules[k].limit == 33) {
                        value4 = 70.0F;
                        value5 = 70.0F;
                        value6 = 70.0F;
                    } else if (rules[k].limit == 34) {
                        value4 = 80.0F;
                        value5 = 80.0F;
                        value6 = 80.0F;
                    } else if (rules[k].limit == 35) {
                        value4 = 90.0F;
                        value5 = 90.0F;
                        value6 = 90.0F;
                    }
                    if (value == -100.0F || value2 == -100.0F || value3 == -100.0F || value4 == -100.0F
                            || value5 == -100.0F || value6 == -100.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                value = -100.0F;
                float value2 = -100.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + j];
                    value2 = closes[j];
                } else if (rules[k].count == 25) {
                    value = averages[4 + j];
                    value2 = averages[3 + j];
                } else if (rules[k].count == 26) {
                    value = mediumAverages[4 + j];
                    value2 = mediumAverages[3 + j];
                } else if (rules[k].count == 27) {
                    value = longAverages[4 + j];
                    value2 = longAverages[3 + j];
                } else if (rules[k].count == 28) {
                    value = bandValues[4 + j];
                    value2 = bandValues[3 + j];
                } else if (rules[k].count == 29) {
                    value = trendValues[4 + j] + 100.0F;
                    value2 = trendValues[3 + j] + 100.0F;
                }
                if (value == -100.0F || value2 == -100.0F)
                    return false;
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                value = -100.0F;
                value4 = -100.0F;
                if (rules[k].count == 25) {
                    value = averages[3 + j];
                } else if (rules[k].count == 26) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 27) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 28) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 29) {
                    value = trendValues[3 + j] + 100.0F;
                }
                if (rules[k].limit == 25) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 26) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 27) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 28) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 29) {
                    value4 = trendValues[3 + j] + 100.0F;
                } else if (rules[k].limit == 30) {
                    value4 = 10.0F;
                } else if (rules[k].limit == 31) {
                    value4 = 20.0F;
                } else if (rules[k].limit == 32) {
                    value4 = 30.0F;
                } else if (rules[k].limit == 33) {
                    value4 = 70.0F;
                } else if (rules[k].limit == 34) {
                    value4 = 80.0F;
                } else if (rules[k].limit == 35) {
                    value4 = 90.0F;
                }
                if (value == -100.0F || value4 == -100.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                value = -100.0F;
                value4 = -100.0F;
                if (rules[k].count == 25) {
                    value = averages[3 + j];
                } else if (rules[k].count == 26) {
                    value = mediumAverages[3 + j];
                } else if (rules[k].count == 27) {
                    value = longAverages[3 + j];
                } else if (rules[k].count == 28) {
                    value = bandValues[3 + j];
                } else if (rules[k].count == 29) {
                    value = trendValues[3 + j] + 100.0F;
                }
                if (rules[k].limit == 25) {
                    value4 = averages[3 + j];
                } else if (rules[k].limit == 26) {
                    value4 = mediumAverages[3 + j];
                } else if (rules[k].limit == 27) {
                    value4 = longAverages[3 + j];
                } else if (rules[k].limit == 28) {
                    value4 = bandValues[3 + j];
                } else if (rules[k].limit == 29) {
                    value4 = trendValues[3 + j] + 100.0F;
                } else if (rules[k].limit == 30) {
                    value4 = 10.0F;
                } else if (rules[k].limit == 31) {
                    value4 = 20.0F;
                } else if (rules[k].limit == 32) {
                    value4 = 30.0F;
                } else if (rules[k].limit == 33) {
                    value4 = 70.0F;
                } else if (rules[k].limit == 34) {
                    value4 = 80.0F;
                } else if (rules[k].limit == 35) {
                    value4 = 90.0F;
                }
                if (value == -100.0F || value4 == -100.0F)
                    return false;
                if (rules[k].done) {
                    if (value >= value4 + (rules[k].ratio - 1.0F) * 100.0F != rules[k].active)
                        return false;
                } else if (value <= value4 - (rules[k].ratio - 1.0F) * 100.0F != rules[k].active)
                    return false;
            } else if (rules[k].level == 0) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (k >= 34 && k <= 38) {
                    value = -100.0F;
                    float value2 = -100.0F;
                    float value3 = -100.0F;
                    value4 = -100.0F;
                    float value5 = -100.0F;
                    float value6 = -100.0F;
                    if (calculate != 0) {
                        float spare7 = 0.0F;
                        float spare8 = 0.0F;
                        float spare9 = 0.0F;
                        float spare10 = 0.0F;
                        float spare11 = 0.0F;
                        float spare12 = 0.0F;
                        float spare13 = 0.0F;
                        int spareCount1 = 0;
                        int spareCount2 = 0;
// 直近3本分の上昇幅と下落幅の比率
                        for (int shift = 1; shift <= 3; shift++) {
                            float upSum = 0.0F;
                            float downSum = 0.0F;
                            int upCount = 0;
                            int downCount = 0;
                            for (int n = 0; n < 9 - shift; n++) {
                                if (closes[n + j] != 0.0F && closes[n + 1 + j] != 0.0F) {
                                    float diff = closes[n + j] - closes[n + 1 + j];
                                    if (diff > 0.0F) {
                                        upCount++;
                                        upSum += diff;
                                    } else if (diff < 0.0F) {
                                        downCount++;
                                        downSum -= diff;
                                    }
                                }
                            }
                            if (upCount == 0) {
                                if (downCount == 0) {
                                    averages[3 - shift] = -100.0F;
                                } else {
                                    averages[3 - shift] = 0.0F;
                                }
                            } else if (downCount != 0 && downSum > 0.01F) {
                                float upAverage = upSum / upCount;
                                averages[3 - shift] = upAverage / (upAverage + downSum / downCount) * 100.0F;
                            } else {
                                averages[3 - shift] = 100.0F;
                            }
                        }
// 直近3本分の高値・安値の範囲内での位置
                        for (int shift = 1; shift <= 3; shift++) {
                            float highest = highs[j];
                            float lowest = lows[j];
                            if (closes[j] != 0.0F && highest != 0.0F && lowest != 0.0F) {
                                for (int n = 1; n < 5 - shift; n++) {
                                    if (highs[n + j] > highest) {
                                        highest = highs[n + j];
                                    }
                                    if (lows[n + j] < lowest) {
                                        lowest = lows[n + j];
                                    }
                                }
                                mediumAverages[3 - shift] = (closes[j] - lowest) / (highest - lowest) * 100.0F;
                            } else {
                                mediumAverages[3 - shift] = -100.0F;
                            }
                        }
                        float spare14 = 0.0F;
                        float prevHigh1 = 0.0F;
                        float prevHigh2 = 0.0F;
                        float spare15 = 0.0F;
                        float prevLow1 = 0.0F;
                        float prevLow2 = 0.0F;
                        for (int shift = 4; shift >= 1; shift--) {
                            float highest = highs[j];
                            float lowest = lows[j];
                            for (int n = 0; n < shift; n++) {
                                if (highest < highs[n + j]) {
                                    highest = highs[n + j];
                                }
                                if (lows[n + j] != 0.0F && lowest > lows[n + j]) {
                                    lowest = lows[n + j];
                                }
                            }
                            if (shift < 3) {
                                if (closes[j] != 0.0F && closes[j + 1] != 0.0F && closes[j + 2] != 0.0F && highest != 0.0F
                                        && lowest != 0.0F && prevHigh1 != 0.0F && prevLow1 != 0.0F && prevHigh2 != 0.0F
                                        && prevLow2 != 0.0F) {
                                    longAverages[3 - shift] = (closes[j] + closes[1 + j] + closes[2 + j] - lowest - prevLow1 - prevLow2)
                                            / (highest + prevHigh1 + prevHigh2 - lowest - prevLow1 - prevLow2) * 100.0F;
                                } else {
                                    longAverages[3 - shift] = -100.0F;
                                }
                            }
                            prevHigh2 = prevHigh1;
                            prevHigh1 = highest;
                            prevLow2 = prevLow1;
                            prevLow1 = lowest;
                        }
                        for (int shift = 1; shift <= 3; shift++) {
                            float sum = longAverages[3 + j];
                            if (sum != -100.0F) {
                                int count = 1;
                                for (int n = 1; n < 3 - shift; n++) {
                                    if (longAverages[3 + n + j] != -100.0F) {
                                        count++;
                                        sum += longAverages[3 + n + j];
                                    }
                                }
                                if (count != 0) {
                                    bandValues[3 - shift] = sum / count;
                                } else {
                                    bandValues[3 - shift] = -100.0F;
                                }
                            } else {
                                bandValues[3 - shift] = -100.0F;
                            }
                        }
                        for (int shift = 1; shift <= 3; shift++) {
                            float highest = highs[j];
                            float lowest = lows[j];
                            if (closes[j] != 0.0F && highest != 0.0F && lowest != 0.0F) {
                                for (int n = 1; n < 20 - shift; n++) {
                                    if (highs[n + j] > highest) {
                                        highest = highs[n + j];
                                    }
                                    if (lows[n + j] < lowest) {
                                        lowest = lows[n + j];
                                    }
                                }
                                trendValues[3 - shift] = (closes[j] - highest) / (highest - lowest) * 100.0F;
                            } else {
                                trendValues[3 - shift] = -200.0F;
                            }
                        }
                        calculate = 1;
                    }
                    if (rules[k].count == 25) {
                        value = averages[2];
                        value2 = averages[1];
                        value3 = averages[0];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[2];
                        value2 = mediumAverages[1];
                        value3 = mediumAverages[0];
                    } else if (rules[k].count == 27) {
                        value = longAverages[2];
                        value2 = longAverages[1];
                        value3 = longAverages[0];
                    } else if (rules[k].count == 28) {
                        value = bandValues[2];
                        value2 = bandValues[1];
                        value3 = bandValues[0];
                    } else if (rules[k].count == 29) {
                        value = trendValues[2] + 100.0F;
                        value2 = trendValues[1] + 100.0F;
                        value3 = trendValues[0] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = averages[2];
                        value5 = averages[1];
                        value6 = averages[0];
                    } else if (rules[k].limit == 26) {
                        value4 = mediumAverages[2];
                        value5 = mediumAverages[1];
                        value6 = mediumAverages[0];
                    } else if (rules[k].limit == 27) {
                        value4 = longAverages[2];
                        value5 = longAverages[1];
                        value6 = longAverages[0];
                    } else if (rules[k].limit == 28) {
                        value4 = bandValues[2];
                        value5 = bandValues[1];
                        value6 = bandValues[0];
                    } else if (rules[k].limit == 29) {
                        value4 = trendValues[2] + 100.0F;
                        value5 = trendValues[1] + 100.0F;
                        value6 = trendValues[0] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        value4 = 10.0F;
                        value5 = 10.0F;
                        value6 = 10.0F;
                    } else if (rules[k].limit == 31) {
                        value4 = 20.0F;
                        value5 = 20.0F;
                        value6 = 20.0F;
                    } else if (rules[k].limit == 32) {
                        value4 = 30.0F;
                        value5 = 30.0F;
                        value6 = 30.0F;
                    } else if (rules[k].limit == 33) {
                        value4 = 70.0F;
                        value5 = 70.0F;
                        value6 = 70.0F;
                    } else if (rules[k].limit == 34) {
                        value4 = 80.0F;
                        value5 = 80.0F;
                        value6 = 80.0F;
                    } else if (rules[k].limit == 35) {
                        value4 = 90.0F;
                        value5 = 90.0F;
                        value6 = 90.0F;
                    }
                    if (value == -100.0F || value4 == -100.0F || value2 == -100.0F || value5 == -100.0F
                            || value3 == -100.0F || value6 == -100.0F)
                        return false;
                    if (rules[k].done) {
                        if ((value > value4 && value2 > value5 && value3 > value6) != rules[k].active)
                            return false;
                    } else if ((value < value4 && value2 < value5 && value3 < value6) != rules[k].active)
                        return false;
                } else if (k >= 39 && k <= 43) {
                    value = -100.0F;
                    float value2 = -100.0F;
                    if (rules[k].count == 25) {
                        value = averages[4 + j];
                        value2 = averages[3 + j];
                    } else if (rules[k].count == 26) {
                        value = mediumAverages[4 + j];
                        value2 = mediumAverages[3 + j];
                    } else if (rules[k].count == 27) {
                        value = longAverages[4 + j];
                        value2 = longAverages[3 + j];
                    } else if (rules[k].count == 28) {
                        value = bandValues[4 + j];
                        value2 = bandValues[3 + j];
                    } else if (rules[k].count == 29) {
                        value = trendValues[4 + j] + 100.0F;
                        value2 = trendValues[3 + j] + 100.0F;
                    }
                    if (value == -100.0F || value2 == -100.0F)
                        return false;
                    if (rules[k].done) {
                        if (value + rules[k].ratio < value2 != rules[k].active)
                            return false;
                    } else if (value - rules[k].ratio > value2 != rules[k].active)
                        return false;
                }
            }
        }
        return true;
    }

    boolean[] screenAll(SaveSlotStore actualStore) {
        rules = actualStore.rules;
        boolean result[] = new boolean[settings.layer];
        if (averages == null || averages.length < settings.shortBlocks) {
            averages = new float[settings.shortBlocks];
            mediumAverages = new float[settings.shortBlocks];
            longAverages = new float[settings.shortBlocks];
            bandValues = new float[settings.shortBlocks];
            trendValues = new float[settings.shortBlocks];
        }
        SplashWindow3 dlg = new SplashWindow3("スクリーニング計算中",
                new Color(0x77, 0x77, 0x77));
        dlg.setSize(350, 100);
        dlg.setLocation(200, 200);
        dlg.setVisible(true);
        if (actualStore.chartType == 0) {
            for (int n = 0; n < settings.layer; n++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[n],
                        settings.xrPrev[n],
                        settings.overlap[n],
                        settings.output[n],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                result[n] = matchesFirstRuleSet(n,
                        0,
                        settings.xr[n],
                        settings.xrPrev[n],
                        settings.overlap[n],
                        settings.output[n],
                        settings.scalefac[n]);
                if (n % 10 == 0 || n == (settings.layer - 1)) {
                    dlg.setProgress((float) (n + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 1) {
            for (int i = 0; i < settings.layer; i++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[i],
                        settings.xrPrev[i],
                        settings.overlap[i],
                        settings.output[i],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                result[i] = matchesSecondRuleSet(i,
                        0,
                        settings.xr[i],
                        settings.xrPrev[i],
                        settings.overlap[i],
                        settings.output[i],
                        settings.scalefac[i]);
                if (i % 10 == 0 || i == (settings.layer - 1)) {
                    dlg.setProgress((float) (i + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 2) {
            for (int j = 0; j < settings.layer; j++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[j],
                        settings.xrPrev[j],
                        settings.overlap[j],
                        settings.output[j],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                result[j] = matchesThirdRuleSet(j,
                        0,
                        settings.xr[j],
                        settings.xrPrev[j],
                        settings.overlap[j],
                        settings.output[j],
                        settings.scalefac[j]);
                if (j % 10 == 0 || j == (settings.layer - 1)) {
                    dlg.setProgress((float) (j + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 3) {
            for (int m = 0; m < settings.layer; m++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[m],
                        settings.xrPrev[m],
                        settings.overlap[m],
                        settings.output[m],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                result[m] = matchesFourthRuleSet(m,
                        0,
                        settings.xr[m],
                        settings.xrPrev[m],
                        settings.overlap[m],
                        settings.output[m],
                        settings.scalefac[m]);
                if (m % 10 == 0 || m == (settings.layer - 1)) {
                    dlg.setProgress((float) (m + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 4) {
            for (int k = 0; k < settings.layer; k++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[k],
                        settings.xrPrev[k],
                        settings.overlap[k],
                        settings.output[k],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                result[k] = matchesFifthRuleSet(k,
                        0,
                        settings.xr[k],
                        settings.xrPrev[k],
                        settings.overlap[k],
                        settings.output[k],
                        settings.scalefac[k]);
                if (k % 10 == 0 || k == (settings.layer - 1)) {
                    dlg.setProgress((float) (k + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        }
        dlg.dispose();
        return result;
    }

    boolean[][] simulateAll(SaveSlotStore actualStore, int in) {
        rules = actualStore.rules;
        boolean out[][] = new boolean[in][settings.layer];
        if (averages == null || averages.length < settings.shortBlocks) {
            averages = new float[settings.shortBlocks];
            mediumAverages = new float[settings.shortBlocks];
            longAverages = new float[settings.shortBlocks];
            bandValues = new float[settings.shortBlocks];
            trendValues = new float[settings.shortBlocks];
        }
        SplashWindow3 dlg = new SplashWindow3("シミュレーション計算中",
                new Color(0, 0x77, 0));
        dlg.setSize(350, 100);
        dlg.setLocation(200, 200);
        dlg.setVisible(true);
        if (actualStore.chartType == 0) {
            for (int n = 0; n < settings.layer; n++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[n],
                        settings.xrPrev[n],
                        settings.overlap[n],
                        settings.output[n],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                for (int offset = 0; offset < in; offset++) {
                    out[offset][n] = matchesFirstRuleSet(n,
                            offset,
                            settings.xr[n],
                            settings.xrPrev[n],
                            settings.overlap[n],
                            settings.output[n],
                            settings.scalefac[n]);
                }
                if (n % 10 == 0 || n == (settings.layer - 1)) {
                    dlg.setProgress((float) (n + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 1) {
            for (int k = 0; k < settings.layer; k++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[k],
                        settings.xrPrev[k],
                        settings.overlap[k],
                        settings.output[k],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                for (int l = 0; l < in; l++) {
                    out[l][k] = matchesSecondRuleSet(k,
                            l,
                            settings.xr[k],
                            settings.xrPrev[k],
                            settings.overlap[k],
                            settings.output[k],
                            settings.scalefac[k]);
                }

                if (k % 10 == 0 || k == (settings.layer - 1)) {
                    dlg.setProgress((float) (k + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 2) {
            for (int l = 0; l < settings.layer; l++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[l],
                        settings.xrPrev[l],
                        settings.overlap[l],
                        settings.output[l],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                for (int i1 = 0; i1 < in; i1++) {
                    out[i1][l] = matchesThirdRuleSet(l,
                            i1,
                            settings.xr[l],
                            settings.xrPrev[l],
                            settings.overlap[l],
                            settings.output[l],
                            settings.scalefac[l]);
                }
                if (l % 10 == 0 || l == (settings.layer - 1)) {
                    dlg.setProgress((float) (l + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 3) {
            for (int j1 = 0; j1 < settings.layer; j1++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[j1],
                        settings.xrPrev[j1],
                        settings.overlap[j1],
                        settings.output[j1],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                for (int j2 = 0; j2 < in; j2++) {
                    out[j2][j1] = matchesFourthRuleSet(j1,
                            j2,
                            settings.xr[j1],
                            settings.xrPrev[j1],
                            settings.overlap[j1],
                            settings.output[j1],
                            settings.scalefac[j1]);
                }
                if (j1 % 10 == 0 || j1 == (settings.layer - 1)) {
                    dlg.setProgress((float) (j1 + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (actualStore.chartType == 4) {
            for (int k1 = 0; k1 < settings.layer; k1++) {
                IndicatorCalculator.computeIndicator(actualStore.chartType,
                        settings.xr[k1],
                        settings.xrPrev[k1],
                        settings.overlap[k1],
                        settings.output[k1],
                        averages,
                        mediumAverages,
                        longAverages,
                        bandValues,
                        trendValues,
                        settings.shortBlocks);
                for (int k2 = 0; k2 < in; k2++) {
                    out[k2][k1] = matchesFifthRuleSet(k1,
                            k2,
                            settings.xr[k1],
                            settings.xrPrev[k1],
                            settings.overlap[k1],
                            settings.output[k1],
                            settings.scalefac[k1]);
                }

                if (k1 % 10 == 0 || k1 == (settings.layer - 1)) {
                    dlg.setProgress((float) (k1 + 1) / settings.layer);
                }
                if (settings.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        }
        dlg.dispose();
        return out;
    }

    boolean[] screenSingle(SaveSlotStore actualStore,
            float opens[],
            float highs[],
            float lows[],
            float closes[],
            int volumes[],
            int length) {
        int i = Math.min(length - 80, 1420);
        rules = actualStore.rules;
        if (i <= 0)
            return null;
        boolean flag = false;
        for (int k = 0; k < rules.length; k++) {
            if (rules[k].enabled) {
                flag = true;
                break;
            }
        }
        if (!flag)
            return null;
        boolean result[] = new boolean[1500];
        if (averages == null) {
            averages = new float[1500];
            mediumAverages = new float[1500];
            longAverages = new float[1500];
            bandValues = new float[1500];
            trendValues = new float[1500];
        }
        if (actualStore.chartType == 0) {
            IndicatorCalculator.computeIndicator(actualStore.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    averages,
                    mediumAverages,
                    longAverages,
                    bandValues,
                    trendValues,
                    length);
            for (int n = 0; n < i; n++) {
                result[n] = matchesFirstRuleSet(0,
                        n,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (actualStore.chartType == 1) {
            IndicatorCalculator.computeIndicator(actualStore.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    averages,
                    mediumAverages,
                    longAverages,
                    bandValues,
                    trendValues,
                    length);
            for (int j = 0; j < i; j++) {
                result[j] = matchesSecondRuleSet(0,
                        j,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (actualStore.chartType == 2) {
            IndicatorCalculator.computeIndicator(actualStore.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    averages,
                    mediumAverages,
                    longAverages,
                    bandValues,
                    trendValues,
                    length);
            for (int k = 0; k < i; k++) {
                result[k] = matchesThirdRuleSet(0,
                        k,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (actualStore.chartType == 3) {
            IndicatorCalculator.computeIndicator(actualStore.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    averages,
                    mediumAverages,
                    longAverages,
                    bandValues,
                    trendValues,
                    length);
            for (int l = 0; l < i; l++) {
                result[l] = matchesFourthRuleSet(0,
                        l,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (actualStore.chartType == 4) {
            IndicatorCalculator.computeIndicator(actualStore.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    averages,
                    mediumAverages,
                    longAverages,
                    bandValues,
                    trendValues,
                    length);
            for (int i1 = 0; i1 < i; i1++) {
                result[i1] = matchesFifthRuleSet(0,
                        i1,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        }
        return result;
    }

    void reset() {
        averages = null;
        mediumAverages = null;
        longAverages = null;
        bandValues = null;
        trendValues = null;
        settings = null;
        rules = null;
    }
}
