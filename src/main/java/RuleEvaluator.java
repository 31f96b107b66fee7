/*
 * Decides whether a user's rule set matches a stock at a given bar, and runs that check across the
 * stock table for screening and simulation. Each entry point takes the rule array from a
 * SaveSlotStore and has IndicatorCalculator.computeIndicator fill the five shared line buffers for
 * one stock. It then calls the matcher for store.chartType (0 to 4), which walks the rules in
 * index order and returns false at the first enabled rule whose test disagrees with its active
 * flag. Buffers and rules are instance state reused from stock to stock, so computeIndicator must
 * run for a stock before its matcher, and calls must not overlap. A rule whose level or index
 * matches no branch imposes no test.
 */
import java.awt.Color;

/**
 * Each DisplayState rule is read through seven fields. level picks the test family and count and
 * limit pick the two compared series, or a bar count for some level-1 rules. ratio scales a
 * threshold, done picks the upward or the downward variant, and active says whether the test must
 * hold (true) or must fail (false). Price arrays are indexed so that day + 1 is the bar before
 * day. Most indicator reads sit at a fixed offset past the price index.
 */
class RuleEvaluator {
    // the five lines of the chosen chart (IndicatorCalculator.computeIndicator)
    float[] line1;
    /**
     * line2 to line5 share line1's lifecycle: screenAll and simulateAll reallocate all five
     * together at app.tableDays when line1 is missing or shorter, screenSingle allocates all five
     * at 1500 only when line1 is null, and reset clears all five, so the buffers always have one
     * common length.
     */
    float[] line2;
    float[] line3;
    float[] line4;
    float[] line5;
    /**
     * Supplies the stock table (opens, highs, lows, closes and volumes per stock index,
     * tableStockCount and tableDays) and the bitStream.showGrid flag that adds a pause per stock;
     * set by the constructor and cleared by reset.
     */
    FrameState app;
    /**
     * Rule slots indexed by rule number: for level 1 and level 0 the index itself decides which
     * test runs, so moving a rule to another slot changes its meaning. The 80 empty slots created
     * here are replaced by store.rules at the start of every entry point, and the assignment
     * shares the store's array rather than copying it.
     */
    DisplayState[] rules = new DisplayState[80];

    /**
     * Only the frame reference is kept; the line buffers are allocated lazily by the first
     * screening or simulation call, and rules comes from the store passed to that call.
     */
    public RuleEvaluator(FrameState app) {
        this.app = app;
    }

    /**
     * Matcher for chartType 0. Besides the common level-1 rules, its volume tests sit at indices
     * 42 and 43. Level-0 rules 40 and 41 pass when |line3 − line4| at 26 + day, divided by the
     * close, is above 0.2 or below 0.03: line3 1200, line4 1000 and close 900 give 0.222, a match
     * for rule 40. Rules 42 and 43 pass when the volume at day is at least, or at most, the volume
     * at day + 1 times ratio: ratio 2 and 1000 before need 2000 or more. A zero volume or zero
     * ratio makes both tests false.
     */
    private boolean matchesIchimokuRules(int stock, int day, float opens[], float highs[],
            float lows[], float closes[], int volumes[]) {
        // The check comes before the rule loop, so a zero close rejects the bar even when no rule
        // is enabled at all.
        if (closes[day] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        int calculate = 1;
        // value and value4 live across loop iterations: the gap rules (indices 4 and 5) leave a
        // gap's lower and upper edge in them, and every level 2 to 6 block resets them to zero
        // before filling them.
        float value = 0.0F,
                value4 = 0.0F;
        // Rules are combined with AND: each enabled rule computes one boolean test and the method
        // returns false as soon as that test differs from active. Example: rule 0 with active
        // false passes only when the bars are not all bullish.
        for (int i = 0; i < rules.length; i++) {
            // A null slot ends the list, so enabled rules stored after the first null are never
            // evaluated.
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
                    // Each of the limit bars from day to day + limit − 1 must have its open
                    // strictly below its close; a bar with open equal to close breaks the run.
                    // With limit 0 the loop does not run and the test is true, so active true
                    // always passes and active false always fails.
                    for (int j = 0; j < rules[i].limit; j++) {
                        if (!(opens[day + j] < closes[day + j])) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag != rules[i].active)
                        return false;
                } else if (i == 1) {
// 陰線
                    boolean flag2 = true;
                    // Mirror of rule 0: every bar in the run needs its open strictly above its
                    // close, and the loop stops at the first bar that is not.
                    for (int k = 0; k < rules[i].limit; k++) {
                        if (!(opens[day + k] > closes[day + k])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[i].active)
                        return false;
                } else if (i == 2) {
                    // Rule 2 tests closes[day] > closes[day + 1] × ratio. Example: ratio 1.03 and
                    // a previous close of 200 need a close above 206. A zero previous close makes
                    // the product 0, so any positive close passes.
                    if (closes[day + 1] * rules[i].ratio < closes[day] != rules[i].active)
                        return false;
                } else if (i == 3) {
                    // Rule 3 tests closes[day] < closes[day + 1] × ratio: with ratio 0.97 and 200
                    // before, the close must drop below 194. A close exactly on the threshold
                    // fails both rule 2 and rule 3.
                    if (closes[day + 1] * rules[i].ratio > closes[day] != rules[i].active)
                        return false;
                } else if (i == 4 || i == 5) {
// 窓超え下抜け
                    boolean flag1 = false;
                    // Searches the five bar pairs from (day + 5, day + 4) down to (day + 1, day)
                    // for the oldest gap that is still open at day; l runs from 4 to 0 and the
                    // first open gap ends the scan. value ends as the gap's lower edge and value4
                    // as its upper edge.
                    for (int l = 4; l >= 0; l--) {
                        // Upward gap: the older bar's high is strictly below the newer bar's low,
                        // both nonzero. The gap spans from that high (value) up to that low
                        // (value4).
                        if (highs[l + 1 + day] != 0.0F && lows[l + day] != 0.0F
                                && highs[l + 1 + day] < lows[l + day]) {
                            value = highs[l + 1 + day];
                            value4 = lows[l + day];
                            flag1 = true;
// 窓とみなす
                            for (int i2 = l - 1; i2 >= 0; i2--) {
                                // Each newer bar, walked from l − 1 down to day, can shrink the
                                // gap: a bar whose range strictly contains the upper edge pulls it
                                // down to the bar's low, and one containing the lower edge pushes
                                // it up to the bar's high. Example: gap 100–110, then a bar
                                // 105–115 lowers the upper edge to 105, then a bar 98–103 raises
                                // the lower edge to 103, leaving 103–105 open.
                                if (lows[i2 + day] != 0.0F && highs[i2 + day] != 0.0F
                                        && value4 > lows[i2 + day]
                                        && value4 < highs[i2 + day]) {
                                    value4 = lows[i2 + day];
                                }
                                if (lows[i2 + day] != 0.0F && highs[i2 + day] != 0.0F
                                        && value > lows[i2 + day]
                                        && value < highs[i2 + day]) {
                                    value = highs[i2 + day];
                                }
                                // Once the edges meet or cross, the gap counts as filled and the
                                // scan moves on. A bar spanning the whole gap fills it at once:
                                // gap 100–110 and a bar 95–115 turn value into 115 and value4 into
                                // 95.
                                if (value >= value4) {
                                    flag1 = false;
                                    break;
                                }
                            }
                            // An open gap stops the outer scan, so a newer gap is only looked at
                            // when every older gap found was filled.
                            if (flag1)
                                break;
                        }
                        // Downward gap in the same pair: the older bar's low is strictly above the
                        // newer bar's high. value takes the newer bar's high and value4 the older
                        // bar's low, so value is again the lower edge and the same narrowing loop
                        // applies. Both directions are tested for each pair, upward first.
                        if (lows[l + 1 + day] != 0.0F && highs[l + day] != 0.0F
                                && lows[l + 1 + day] > highs[l + day]) {
                            value = highs[l + day];
                            value4 = lows[l + 1 + day];
                            flag1 = true;
// 窓とみなす
                            for (int i3 = l - 1; i3 >= 0; i3--) {
                                if (lows[i3 + day] != 0.0F && highs[i3 + day] != 0.0F
                                        && value4 > lows[i3 + day]
                                        && value4 < highs[i3 + day]) {
                                    value4 = lows[i3 + day];
                                }
                                if (lows[i3 + day] != 0.0F && highs[i3 + day] != 0.0F
                                        && value > lows[i3 + day]
                                        && value < highs[i3 + day]) {
                                    value = highs[i3 + day];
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
                    // Rule 4 needs the gap state to match active and also the close at day at or
                    // below value, the lower edge. The close part is checked whatever active is,
                    // so with active false the rule still needs that close. Example: gap 100–104
                    // still open and close 98 pass with active true.
                    if (i == 4
                            && (closes[day] == 0.0F || !(value >= closes[day])
                                    || flag1 != rules[i].active))
                        return false;
                    // Rule 5 is the upper-edge counterpart: the close must be at or above value4.
                    // Example: day + 1 high 100 and day low 104 give an open gap 100–104 with no
                    // newer bars; a close of 106 then passes rule 5 with active true and fails
                    // rule 4.
                    if (i == 5
                            && (closes[day] == 0.0F || !(value4 <= closes[day])
                                    || flag1 != rules[i].active))
                        return false;
                } else if (i == 6) {
                    // Rule 6 compares with the close limit bars back: closes[day + limit] × ratio
                    // < closes[day]. Unlike rule 2, a zero earlier close makes the test false.
                    // Example: limit 5, ratio 1.1 and 500 five bars back need a close above 550.
                    if ((closes[day + rules[i].limit] != 0.0F
                            && closes[day + rules[i].limit] * rules[i].ratio < closes[day]) != rules[i].active)
                        return false;
                } else if (i == 7) {
                    // Rule 7 is the downward counterpart with the same zero guard: with limit 5,
                    // ratio 0.9 and 500 five bars back, the close must be under 450.
                    if ((closes[day + rules[i].limit] != 0.0F
                            && closes[day + rules[i].limit] * rules[i].ratio > closes[day]) != rules[i].active)
                        return false;
                } else if (i == 42) {
// 買いVO倍率
                    if ((volumes[day] != 0.0F && rules[i].ratio != 0.0F
                            && volumes[day] >= volumes[day + 1] * rules[i].ratio) != rules[i].active)
                        return false;
                } else if (i == 43 && (
// 売りVO倍率
                        volumes[day] != 0.0F && rules[i].ratio != 0.0F
                                && volumes[day] <= volumes[day + 1] * rules[i].ratio) != rules[i].active)
                    return false;
            } else if (rules[i].level == 2) {
                // Crossing test over three bars. Series A is read at day + 2, day + 1 and day
                // (value, value2, value3) and series B at the matching three positions (value4 to
                // value6). count and limit choose the arrays. All six start at 0, which this
                // matcher treats as missing, so a code with no branch leaves a 0 and the bar is
                // rejected.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                // done selects the upward cross: A at or below B two bars back and one bar back,
                // and strictly above B at day. Example: A 98, 99, 102 against B 100, 100, 100
                // passes; A 98, 101, 102 fails because A was already above B one bar back.
                if (rules[i].done) {
// DONEの場合
                    if (rules[i].count == 11) {
// 終値
                        value = closes[2 + day];
                        // count 11 takes closes as A. Every B index in this branch is 26 slots
                        // further along than in the branch for other counts (lows 28 instead of 2,
                        // line1 31 instead of 5, line3 54 instead of 28). The closes are therefore
                        // set against B values stored 26 slots past the ones the indicator codes
                        // use.
                        value2 = closes[1 + day];
                        value3 = closes[day];
                        if (rules[i].limit == 1) {
                            // limit 1 mixes arrays: the oldest B point is a low, the two newer
                            // ones are highs.
                            value4 = lows[28 + day];
                            value5 = highs[27 + day];
                            value6 = highs[26 + day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[31 + day];
                            value5 = line1[30 + day];
                            value6 = line1[29 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[31 + day];
                            value5 = line2[30 + day];
                            value6 = line2[29 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[54 + day];
                            value5 = line3[53 + day];
                            value6 = line3[52 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[54 + day];
                            value5 = line4[53 + day];
                            value6 = line4[52 + day];
                        } else if (rules[i].limit == 10) {
                            // limit 10 takes, slot by slot, the larger of line3 and line4, so A
                            // must cross above whichever of the two is higher at each point.
                            value4 = Math.max(line3[54 + day], line4[54 + day]);
                            value5 = Math.max(line3[53 + day], line4[53 + day]);
                            value6 = Math.max(line3[52 + day], line4[52 + day]);
                        }
                    } else {
                        // Other A sources: highs for count 1, line1 or line2 at offset 3 from the
                        // price index for counts 6 and 7, and line3 or line4 at offset 26 for
                        // counts 8 and 9.
                        if (rules[i].count == 1) {
// 高値
                            value = highs[2 + day];
                            value2 = highs[1 + day];
                            value3 = highs[day];
                        } else if (rules[i].count == 6) {
                            value = line1[5 + day];
                            value2 = line1[4 + day];
                            value3 = line1[3 + day];
                        } else if (rules[i].count == 7) {
                            value = line2[5 + day];
                            value2 = line2[4 + day];
                            value3 = line2[3 + day];
                        } else if (rules[i].count == 8) {
                            value = line3[28 + day];
                            value2 = line3[27 + day];
                            value3 = line3[26 + day];
                        } else if (rules[i].count == 9) {
                            value = line4[28 + day];
                            value2 = line4[27 + day];
                            value3 = line4[26 + day];
                        }
                        // B mirrors those offsets: limit 1 takes a low at day + 2 and highs at day
                        // + 1 and day, limits 6 to 9 read the same slots as the matching A codes,
                        // and limit 10 takes the per-slot maximum of line3 and line4.
                        if (rules[i].limit == 1) {
                            value4 = lows[2 + day];
                            value5 = highs[1 + day];
                            value6 = highs[day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[5 + day];
                            value5 = line1[4 + day];
                            value6 = line1[3 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[5 + day];
                            value5 = line2[4 + day];
                            value6 = line2[3 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[28 + day];
                            value5 = line3[27 + day];
                            value6 = line3[26 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[28 + day];
                            value5 = line4[27 + day];
                            value6 = line4[26 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(line3[28 + day], line4[28 + day]);
                            value5 = Math.max(line3[27 + day], line4[27 + day]);
                            value6 = Math.max(line3[26 + day], line4[26 + day]);
                        }
                    }
                    // A zero among the six rejects the bar before active is consulted, so even a
                    // rule with active false cannot pass on missing data. Example: line3 still 0
                    // at 28 + day fails the bar with either active value.
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[i].active)
                        return false;
                } else {
// DOWNの場合
                    if (rules[i].count == 11) {
// 終値
                        value = closes[2 + day];
                        // The not-done branch tests the downward cross: A at or above B two bars
                        // back and one bar back, strictly below B at day. For closes, limit 1
                        // takes B from a high at 28 + day and lows at 27 + day and 26 + day.
                        value2 = closes[1 + day];
                        value3 = closes[day];
                        if (rules[i].limit == 1) {
                            value4 = highs[28 + day];
                            value5 = lows[27 + day];
                            value6 = lows[26 + day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[31 + day];
                            value5 = line1[30 + day];
                            value6 = line1[29 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[31 + day];
                            value5 = line2[30 + day];
                            value6 = line2[29 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[54 + day];
                            value5 = line3[53 + day];
                            value6 = line3[52 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[54 + day];
                            value5 = line4[53 + day];
                            value6 = line4[52 + day];
                        } else if (rules[i].limit == 10) {
                            // The smaller of line3 and line4 per slot, so the close must cross
                            // below both lines.
                            value4 = Math.min(line3[54 + day], line4[54 + day]);
                            value5 = Math.min(line3[53 + day], line4[53 + day]);
                            value6 = Math.min(line3[52 + day], line4[52 + day]);
                        }
                    } else {
                        // For a downward cross count 1 takes lows as A; the indicator codes read
                        // the same slots as in the upward branch.
                        if (rules[i].count == 1) {
// 安値
                            value = lows[2 + day];
                            value2 = lows[1 + day];
                            value3 = lows[day];
                        } else if (rules[i].count == 6) {
                            value = line1[5 + day];
                            value2 = line1[4 + day];
                            value3 = line1[3 + day];
                        } else if (rules[i].count == 7) {
                            value = line2[5 + day];
                            value2 = line2[4 + day];
                            value3 = line2[3 + day];
                        } else if (rules[i].count == 8) {
                            value = line3[28 + day];
                            value2 = line3[27 + day];
                            value3 = line3[26 + day];
                        } else if (rules[i].count == 9) {
                            value = line4[28 + day];
                            value2 = line4[27 + day];
                            value3 = line4[26 + day];
                        }
                        // limit 1 here takes a high at day + 2 and lows at day + 1 and day.
                        if (rules[i].limit == 1) {
                            value4 = highs[2 + day];
                            value5 = lows[1 + day];
                            value6 = lows[day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[5 + day];
                            value5 = line1[4 + day];
                            value6 = line1[3 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[5 + day];
                            value5 = line2[4 + day];
                            value6 = line2[3 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[28 + day];
                            value5 = line3[27 + day];
                            value6 = line3[26 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[28 + day];
                            value5 = line4[27 + day];
                            value6 = line4[26 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(line3[28 + day], line4[28 + day]);
                            value5 = Math.min(line3[27 + day], line4[27 + day]);
                            value6 = Math.min(line3[26 + day], line4[26 + day]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: A 103, 101, 97 against B 100, 100, 100 passes. A 103, 101, 100
                    // fails, because the last comparison is strict.
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[i].active)
                        return false;
                }
            } else if (rules[i].level == 3) {
                // Pullback test with fixed tolerances. With done, A must be clearly above B two
                // bars back, come within about half a percent above B one bar back, and be clearly
                // above B again at day. The not-done variant is the mirror image below B. Slots
                // match level 2, except that count 1 uses lows (done) or highs (not done) for the
                // two older A points and the close at day.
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
                        value = closes[2 + day];
                        value2 = closes[1 + day];
                        value3 = closes[day];
                        if (rules[i].limit == 1) {
                            // With closes as A, limit 1 takes B from highs at all three points, 26
                            // slots further along, unlike level 2's mix of low and highs.
                            value4 = highs[28 + day];
                            value5 = highs[27 + day];
                            value6 = highs[26 + day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[31 + day];
                            value5 = line1[30 + day];
                            value6 = line1[29 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[31 + day];
                            value5 = line2[30 + day];
                            value6 = line2[29 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[54 + day];
                            value5 = line3[53 + day];
                            value6 = line3[52 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[54 + day];
                            value5 = line4[53 + day];
                            value6 = line4[52 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(line3[54 + day], line4[54 + day]);
                            value5 = Math.max(line3[53 + day], line4[53 + day]);
                            value6 = Math.max(line3[52 + day], line4[52 + day]);
                        }
                    } else {
                        // count 1 mixes arrays: the two older A points are lows, the point at day
                        // is the close.
                        if (rules[i].count == 1) {
                            value = lows[2 + day];
                            value2 = lows[1 + day];
                            value3 = closes[day];
                        } else if (rules[i].count == 6) {
                            value = line1[5 + day];
                            value2 = line1[4 + day];
                            value3 = line1[3 + day];
                        } else if (rules[i].count == 7) {
                            value = line2[5 + day];
                            value2 = line2[4 + day];
                            value3 = line2[3 + day];
                        } else if (rules[i].count == 8) {
                            value = line3[28 + day];
                            value2 = line3[27 + day];
                            value3 = line3[26 + day];
                        } else if (rules[i].count == 9) {
                            value = line4[28 + day];
                            value2 = line4[27 + day];
                            value3 = line4[26 + day];
                        }
                        if (rules[i].limit == 1) {
// 判定値Bは高値
                            value4 = highs[2 + day];
                            value5 = highs[1 + day];
                            value6 = highs[day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[5 + day];
                            value5 = line1[4 + day];
                            value6 = line1[3 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[5 + day];
                            value5 = line2[4 + day];
                            value6 = line2[3 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[28 + day];
                            value5 = line3[27 + day];
                            value6 = line3[26 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[28 + day];
                            value5 = line4[27 + day];
                            value6 = line4[26 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.max(line3[28 + day], line4[28 + day]);
                            value5 = Math.max(line3[27 + day], line4[27 + day]);
                            value6 = Math.max(line3[26 + day], line4[26 + day]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // value × 0.98 ≥ value4 means A at least about 2.04 % above B (1 / 0.98).
                    // value2 × 0.995 ≤ value5 means A at most about 0.5 % above B, and the last
                    // term repeats the first at day. Example with B at 100: A 103 (100.94 ≥ 100),
                    // then 100.4 (99.90 ≤ 100), then 102.5 (100.45 ≥ 100) passes. A 101 two bars
                    // back fails (98.98 < 100).
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[i].active)
                        return false;
                } else {
// DOWNの場合
                    if (rules[i].count == 11) {
// 終値
                        value = closes[2 + day];
                        // Closes are again set against B values 26 slots further along; limit 10
                        // here takes the smaller of line3 and line4 at each slot.
                        value2 = closes[1 + day];
                        value3 = closes[day];
                        if (rules[i].limit == 1) {
// 判定値Bは安値
                            value4 = lows[28 + day];
                            value5 = lows[27 + day];
                            value6 = lows[26 + day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[31 + day];
                            value5 = line1[30 + day];
                            value6 = line1[29 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[31 + day];
                            value5 = line2[30 + day];
                            value6 = line2[29 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[54 + day];
                            value5 = line3[53 + day];
                            value6 = line3[52 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[54 + day];
                            value5 = line4[53 + day];
                            value6 = line4[52 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(line3[54 + day], line4[54 + day]);
                            value5 = Math.min(line3[53 + day], line4[53 + day]);
                            value6 = Math.min(line3[52 + day], line4[52 + day]);
                        }
                    } else {
                        // count 1 in the downward pullback uses highs at the two older points and
                        // the close at day.
                        if (rules[i].count == 1) {
                            value = highs[2 + day];
                            value2 = highs[1 + day];
                            value3 = closes[day];
                        } else if (rules[i].count == 6) {
                            value = line1[5 + day];
                            value2 = line1[4 + day];
                            value3 = line1[3 + day];
                        } else if (rules[i].count == 7) {
                            value = line2[5 + day];
                            value2 = line2[4 + day];
                            value3 = line2[3 + day];
                        } else if (rules[i].count == 8) {
                            value = line3[28 + day];
                            value2 = line3[27 + day];
                            value3 = line3[26 + day];
                        } else if (rules[i].count == 9) {
                            value = line4[28 + day];
                            value2 = line4[27 + day];
                            value3 = line4[26 + day];
                        }
                        if (rules[i].limit == 1) {
// 判定値Bは安値
                            value4 = lows[2 + day];
                            value5 = lows[1 + day];
                            value6 = lows[day];
                        } else if (rules[i].limit == 6) {
                            value4 = line1[5 + day];
                            value5 = line1[4 + day];
                            value6 = line1[3 + day];
                        } else if (rules[i].limit == 7) {
                            value4 = line2[5 + day];
                            value5 = line2[4 + day];
                            value6 = line2[3 + day];
                        } else if (rules[i].limit == 8) {
                            value4 = line3[28 + day];
                            value5 = line3[27 + day];
                            value6 = line3[26 + day];
                        } else if (rules[i].limit == 9) {
                            value4 = line4[28 + day];
                            value5 = line4[27 + day];
                            value6 = line4[26 + day];
                        } else if (rules[i].limit == 10) {
                            value4 = Math.min(line3[28 + day], line4[28 + day]);
                            value5 = Math.min(line3[27 + day], line4[27 + day]);
                            value6 = Math.min(line3[26 + day], line4[26 + day]);
                        }
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Mirror with 1.02 and 1.005: A at least about 2 % below B, then no more than
                    // about 0.5 % below it, then again about 2 % below with a strict last
                    // comparison. Example with B at 100: A 97 (98.94 ≤ 100), 99.6 (100.098 ≥ 100),
                    // 97.5 (99.45 < 100) passes.
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[i].active)
                        return false;
                }
            } else if (rules[i].level == 4) {
                // Direction of one series between day + 1 (value) and day (value2). Code 5 reads
                // closes, 6 and 7 read line1 or line2 at offsets 4 and 3. Codes 8 and 9 read line3
                // or line4 at day + 1 and day, without the 26 offset that levels 2 and 3 give
                // them.
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[i].count == 5) {
// 終値
                    value = closes[1 + day];
                    value2 = closes[day];
                } else if (rules[i].count == 6) {
                    value = line1[4 + day];
                    value2 = line1[3 + day];
                } else if (rules[i].count == 7) {
                    value = line2[4 + day];
                    value2 = line2[3 + day];
                } else if (rules[i].count == 8) {
                    value = line3[1 + day];
                    value2 = line3[day];
                } else if (rules[i].count == 9) {
                    value = line4[1 + day];
                    value2 = line4[day];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                // With done the test is value < value2, so the series must be higher at day than
                // at day + 1; otherwise value > value2. An unchanged series fails both variants.
                // Example: closes 500 then 505 pass done and fail not-done.
                if (rules[i].done) {
// DONEの場合:直前より現在のほうが小さい
                    if (value < value2 != rules[i].active)
                        return false;
                } else if (value > value2 != rules[i].active)
                    return false;
            } else if (rules[i].level == 5) {
                // Position of A against B at day alone. With closes as A (count 11), B again comes
                // 26 slots further along: highs or lows at 26 + day, line1 or line2 at 29 + day,
                // line3 or line4 at 52 + day.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[i].count == 11) {
// 終値
                    value = closes[day];
                    if (rules[i].limit == 1) {
                        // limit 1 makes done compare the close with that high and not-done with
                        // that low, so done asks for a close above the high and not-done for a
                        // close below the low.
                        if (rules[i].done)
                            value4 = highs[26 + day];
                        else
                            value4 = lows[26 + day];
                    } else if (rules[i].limit == 6) {
                        value4 = line1[29 + day];
                    } else if (rules[i].limit == 7) {
                        value4 = line2[29 + day];
                    } else if (rules[i].limit == 8) {
                        value4 = line3[52 + day];
                    } else if (rules[i].limit == 9) {
                        value4 = line4[52 + day];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(line3[52 + day], line4[52 + day]);
                        else
                            value4 = Math.min(line3[52 + day], line4[52 + day]);
                    }
                } else {
                    if (rules[i].count == 1) {
                        // count 1 takes the low as A for done and the high otherwise; codes 6 to 9
                        // read the indicator lines at offsets 3 and 26 as in the other levels.
                        if (rules[i].done)
                            value = lows[day];
                        else
                            value = highs[day];
                    } else if (rules[i].count == 6) {
                        value = line1[3 + day];
                    } else if (rules[i].count == 7) {
                        value = line2[3 + day];
                    } else if (rules[i].count == 8) {
                        value = line3[26 + day];
                    } else if (rules[i].count == 9) {
                        value = line4[26 + day];
                    }
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = highs[day];
                        else
                            value4 = lows[day];
                    } else if (rules[i].limit == 6) {
                        value4 = line1[3 + day];
                    } else if (rules[i].limit == 7) {
                        value4 = line2[3 + day];
                    } else if (rules[i].limit == 8) {
                        value4 = line3[26 + day];
                    } else if (rules[i].limit == 9) {
                        value4 = line4[26 + day];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(line3[26 + day], line4[26 + day]);
                        else
                            value4 = Math.min(line3[26 + day], line4[26 + day]);
                    }
                }
                // Either value at 0 rejects the bar. done then passes when A > B and not-done when
                // A < B; equality fails both. Example: a close of 1020 against a B of 1000 passes
                // done.
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[i].done) {
                    if (value > value4 != rules[i].active)
                        return false;
                } else if (value < value4 != rules[i].active)
                    return false;
            } else if (rules[i].level == 6) {
                // Distance test scaled by ratio. done needs A above B × ratio, not-done needs A
                // below B × (2 − ratio), so one ratio sets a band on both sides. Example: ratio
                // 1.05 and B 1000 mean done needs A > 1050 and not-done needs A < 950.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[i].count == 11) {
// 終値
                    value = closes[day];
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = highs[26 + day];
                        else
                            value4 = lows[26 + day];
                    } else if (rules[i].limit == 6) {
                        value4 = line1[29 + day];
                    } else if (rules[i].limit == 7) {
                        value4 = line2[29 + day];
                    } else if (rules[i].limit == 8) {
                        value4 = line3[52 + day];
                    } else if (rules[i].limit == 9) {
                        value4 = line4[52 + day];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(line3[52 + day], line4[52 + day]);
                        else
                            value4 = Math.min(line3[52 + day], line4[52 + day]);
                    }
                } else {
                    // Outside the close branch, closes are selected by code 5 rather than 11, and
                    // line3 and line4 are read at offset 26 as in levels 2 to 5.
                    if (rules[i].count == 5) {
// 終値
                        value = closes[day];
                    } else if (rules[i].count == 6) {
                        value = line1[3 + day];
                    } else if (rules[i].count == 7) {
                        value = line2[3 + day];
                    } else if (rules[i].count == 8) {
                        value = line3[26 + day];
                    } else if (rules[i].count == 9) {
                        value = line4[26 + day];
                    }
                    // limit 1 here uses the low for done and the high otherwise, the reverse of
                    // level 5's choice for the same code.
                    if (rules[i].limit == 1) {
                        if (rules[i].done)
                            value4 = lows[day];
                        else
                            value4 = highs[day];
                    } else if (rules[i].limit == 6) {
                        value4 = line1[3 + day];
                    } else if (rules[i].limit == 7) {
                        value4 = line2[3 + day];
                    } else if (rules[i].limit == 8) {
                        value4 = line3[26 + day];
                    } else if (rules[i].limit == 9) {
                        value4 = line4[26 + day];
                    } else if (rules[i].limit == 10) {
                        if (rules[i].done)
                            value4 = Math.max(line3[26 + day], line4[26 + day]);
                        else
                            value4 = Math.min(line3[26 + day], line4[26 + day]);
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
                    // Rule 37 looks for a sign change of line3 − line4 around 26 + day. The first
                    // nonzero difference from 26 + day onward sets the reference sign; m counts up
                    // for at most day + 100 steps. Then the five slots just below 26 + day are
                    // checked against that sign.
                    boolean flag3 = false;
                    // Both lines must be nonzero at 26 + day, otherwise flag3 stays false and only
                    // a rule with active false can pass.
                    if (line3[26 + day] != 0.0F && line4[26 + day] != 0.0F) {
                        for (int m = 0; m < day + 100; m++) {
                            if (line3[26 + m + day] != 0.0F && line4[26 + m + day] != 0.0F
                                    && line3[26 + m + day] - line4[26 + m + day] != 0.0F) {
                                value = line3[26 + m + day] - line4[26 + m + day];
                                break;
                            }
                        }
                        // Example: reference difference +3 and line3 − line4 = −1 at 26 + day − 2
                        // give a product of −3 < 0, so flag3 is true. A slot where either line is
                        // 0 is skipped.
                        if (value != 0.0F) {
                            for (int j1 = 1; j1 <= 5; j1++) {
                                if (line3[26 - j1 + day] != 0.0F && line4[26 - j1 + day] != 0.0F
                                        && value * (line3[26 - j1 + day]
                                                - line4[26 - j1 + day]) < 0.0F) {
                                    flag3 = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (flag3 != rules[i].active)
                        return false;
                } else if (i == 38 || i == 39) {
                    // Rules 38 and 39 need both lines nonzero at 3 + day; otherwise the bar is
                    // rejected whatever active says.
                    if (line1[3 + day] == 0.0F || line2[3 + day] == 0.0F)
                        return false;
// 直近3本分の高値・安値の中値を計算する
                    for (int shift = 0; shift < 3; shift++) {
                        // Recomputes three midpoints into slots 0 to 2 of line2 and line1,
                        // overwriting what computeIndicator stored there. Every window starts at
                        // bar day and covers older bars: line2 uses 25, 24 and 23 bars and line1
                        // 8, 7 and 6 bars for shift 0, 1 and 2. These land in slots 2, 1 and 0.
                        int highest = (int) highs[day];
                        int lowest = (int) lows[day];
                        // Highs and lows are truncated to int before comparing. Zero lows are left
                        // out of the minimum, but the low at day seeds it unchecked, so a zero
                        // there keeps lowest at 0.
                        for (int k1 = 1; k1 < 25 - shift; k1++) {
                            highest = Math.max(highest, (int) highs[k1 + day]);
                            if (lows[k1 + day] != 0.0F)
                                lowest = Math.min(lowest, (int) lows[k1 + day]);
                        }
                        // A zero lowest also zeroes highest, so the midpoint becomes 0 and the
                        // check below rejects the bar.
                        if (lowest == 0)
                            highest = 0;
                        // Integer division: highest 105 and lowest 100 give 205 / 2 = 102, stored
                        // as 102.0.
                        line2[2 - shift] = (highest + lowest) / 2;
                        if (line2[2 - shift] == 0.0F)
                            return false;
                        highest = (int) highs[day];
                        lowest = (int) lows[day];
                        for (int l1 = 1; l1 < 8 - shift; l1++) {
                            highest = Math.max(highest, (int) highs[l1 + day]);
                            if (lows[l1 + day] != 0.0F)
                                lowest = Math.min(lowest, (int) lows[l1 + day]);
                        }
                        if (lowest == 0)
                            highest = 0;
                        line1[2 - shift] = (highest + lowest) / 2;
                        if (line1[2 - shift] == 0.0F)
                            return false;
                    }
                    // Rule 38 first needs line1 and line2 nonzero at 26 + day. It then takes the
                    // first nonzero line1 − line2 from 3 + day onward, within day + 100 steps, as
                    // the reference sign for the three recomputed slots.
                    if (i == 38) {
                        boolean flag4 = false;
                        if (line1[26 + day] != 0.0F && line2[26 + day] != 0.0F) {
                            for (int i4 = 0; i4 < day + 100; i4++) {
                                if (line1[3 + i4 + day] != 0.0F && line2[3 + i4 + day] != 0.0F
                                        && line1[3 + i4 + day] - line2[3 + i4 + day] != 0.0F) {
                                    value = line1[3 + i4 + day] - line2[3 + i4 + day];
                                    flag4 = true;
                                    break;
                                }
                            }
                        }
                        // Without a nonzero reference the bar is rejected, regardless of active.
                        if (!flag4)
                            return false;
                        // With a positive reference the test needs slot 2 negative and then slot 1
                        // or slot 0 positive, or slot 1 negative and slot 0 positive. With a
                        // negative reference, any positive slot suffices. Example: reference +2
                        // and slots 2, 1, 0 = −1, +1, +2 give true.
                        if (value > 0.0F) {
                            if ((line1[2] - line2[2] < 0.0F
                                    && (line1[1] - line2[1] > 0.0F || line1[0] - line2[0] > 0.0F)
                                    || line1[1] - line2[1] < 0.0F
                                            && line1[0] - line2[0] > 0.0F) != rules[i].active)
                                return false;
                        } else if ((line1[2] - line2[2] > 0.0F || line1[1] - line2[1] > 0.0F
                                || line1[0] - line2[0] > 0.0F) != rules[i].active)
                            return false;
                    } else if (i == 39) {
                        // Rule 39 mirrors rule 38 with every sign reversed. A negative reference
                        // needs slot 2 positive followed by a negative slot, or slot 1 positive
                        // and slot 0 negative; a positive reference needs any negative slot.
                        boolean flag5 = false;
                        if (line1[26 + day] != 0.0F && line2[26 + day] != 0.0F) {
                            for (int j4 = 0; j4 < day + 100; j4++) {
                                if (line1[3 + j4 + day] != 0.0F && line2[3 + j4 + day] != 0.0F
                                        && line1[3 + j4 + day] - line2[3 + j4 + day] != 0.0F) {
                                    value = line1[3 + j4 + day] - line2[3 + j4 + day];
                                    flag5 = true;
                                    break;
                                }
                            }
                        }
                        if (!flag5)
                            return false;
                        if (value < 0.0F) {
                            if ((line1[2] - line2[2] > 0.0F
                                    && (line1[1] - line2[1] < 0.0F || line1[0] - line2[0] < 0.0F)
                                    || line1[1] - line2[1] > 0.0F
                                            && line1[0] - line2[0] < 0.0F) != rules[i].active)
                                return false;
                        } else if ((line1[2] - line2[2] < 0.0F || line1[1] - line2[1] < 0.0F
                                || line1[0] - line2[0] < 0.0F) != rules[i].active)
                            return false;
                    }
                } else if (i == 40) {
// ボリは乖離大か
                    if ((line3[26 + day] != 0.0F && line4[26 + day] != 0.0F
                            && closes[day] != 0.0F && Math.abs(line3[26 + day]
                                    - line4[26 + day]) / closes[day] > 0.2F) != rules[i].active)
                        return false;
                } else if (i == 41) {
// ボリは乖離小か
                    if ((line3[26 + day] != 0.0F && line4[26 + day] != 0.0F
                            && closes[day] != 0.0F && Math.abs(line3[26 + day]
                                    - line4[26 + day]) / closes[day] < 0.03F) != rules[i].active)
                        return false;
                }
            }
        }
        // Reached only when no enabled rule rejected the bar, so an empty or all-disabled list
        // gives true for any bar with a nonzero close.
        return true;
    }

    /**
     * Matcher for chartType 1. Levels 1 to 6 follow the chartType 0 patterns, but codes 12 to 16
     * select line1 to line5, all read at offset 3 from the price index, and there is no separate
     * branch for closes against shifted B values. Its volume tests sit at indices 43 and 44.
     * Level-0 rules 38 to 42 rebuild slots 0 to 2 of all five lines from closes before comparing
     * two of them; other level-0 indices impose no test.
     */
    private boolean matchesMovingAverageRules(int stock, int day, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        // Checked before any rule, so a zero close rejects the bar even with every rule disabled.
        if (closes[day] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        // seriesA and seriesB point at whichever line buffers count and limit select in the
        // level-0 block; they alias those fields, nothing is copied.
        float seriesA[] = null;
        float seriesB[] = null;
        float value = 0.0F,
                value4 = 0.0F;
        // calculate starts at 1, so the level-0 rebuild below runs for every level-0 rule reached
        // in this call.
        int calculate = 1;
// 移動平均値計算実施の判定
        for (int k = 0; k < rules.length; k++) {
            // The first null slot ends the rule list.
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    // Example: limit 3 with opens 100, 102, 101 and closes 101, 103, 100 fails at
                    // the third bar, so rule 0 is false and only active false passes.
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[day + l] < closes[day + l])) {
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
                        if (!(opens[day + i1] > closes[day + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    // Rule 2 as in chartType 0: ratio 1.02 and 300 before need a close above 306.
                    if (closes[day + 1] * rules[k].ratio < closes[day] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[day + 1] * rules[k].ratio > closes[day] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    // Same gap search as the chartType 0 matcher: the oldest gap still open among
                    // the last five bar pairs ends the scan, with value and value4 as its lower
                    // and upper edges.
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + day] != 0.0F && lows[j1 + day] != 0.0F && highs[j1 + 1 + day] < lows[j1 + day]) {
                            value = highs[j1 + 1 + day];
                            value4 = lows[j1 + day];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value4 > lows[j2 + day]
                                        && value4 < highs[j2 + day]) {
                                    value4 = lows[j2 + day];
                                }
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value > lows[j2 + day]
                                        && value < highs[j2 + day]) {
                                    value = highs[j2 + day];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        // When the upward gap of a pair was already filled, the downward test for
                        // the same pair can still set new edges and reopen the search result.
                        if (lows[j1 + 1 + day] != 0.0F && highs[j1 + day] != 0.0F && lows[j1 + 1 + day] > highs[j1 + day]) {
                            value = highs[j1 + day];
                            value4 = lows[j1 + 1 + day];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value4 > lows[k2 + day]
                                        && value4 < highs[k2 + day]) {
                                    value4 = lows[k2 + day];
                                }
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value > lows[k2 + day]
                                        && value < highs[k2 + day]) {
                                    value = highs[k2 + day];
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
                    // Rules 4 and 5 keep their close conditions even with active false: rule 4
                    // needs the close at or below the lower edge, rule 5 at or above the upper
                    // edge.
                    if (k == 4 && (closes[day] == 0.0F || !(value >= closes[day]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[day] == 0.0F || !(value4 <= closes[day]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    // Example for rule 6: limit 10, ratio 1.2 and a close of 250 ten bars back
                    // need a close above 300; a zero close ten bars back makes the test false.
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio < closes[day]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio > closes[day]) != rules[k].active)
                        return false;
                } else if (k == 43) {
// 買いVO倍率
                    if ((volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] >= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 44 && (
// 売りVO倍率
                        volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] <= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                // Crossing test over day + 2, day + 1 and day, as in chartType 0. Code 1 reads
                // highs or lows at the price index, and codes 12 to 16 read line1 to line5 at 5 +
                // day, 4 + day and 3 + day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = highs[day];
                    } else if (rules[k].count == 12) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 13) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 14) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 15) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 16) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    // limit 1 mixes a low at day + 2 with highs at day + 1 and day.
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 12) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 13) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 14) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 15) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 16) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: A 990, 995, 1005 against B 1000, 1000, 1000 passes done; a 0
                    // anywhere among the six rejects first.
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = lows[day];
                    } else if (rules[k].count == 12) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 13) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 14) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 15) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 16) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    // limit 1 here takes a high at day + 2 and lows at day + 1 and day.
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 12) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 13) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 14) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 15) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 16) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: A 1010, 1000, 995 against B 1000 at all three points passes the
                    // downward cross, since 1000 ≥ 1000 is allowed one bar back.
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                // Pullback test with the same tolerances as chartType 0; count 1 takes lows (done)
                // or highs (not done) for the two older A points and the close at day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 12) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 13) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 14) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 15) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 16) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 12) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 13) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 14) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 15) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 16) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example with B at 500: A 512 (501.76 ≥ 500), 502 (499.49 ≤ 500), 511 (500.78
                    // ≥ 500) passes done.
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 12) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 13) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 14) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 15) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 16) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 12) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 13) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 14) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 15) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 16) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example with B at 500: A 489 (498.78 ≤ 500), 498 (500.49 ≥ 500), 489 (498.78
                    // < 500) passes the downward pullback.
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                // One-bar direction: closes at day + 1 and day for code 5, line1 to line5 at 4 +
                // day and 3 + day for codes 12 to 16.
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + day];
                    value2 = closes[day];
                } else if (rules[k].count == 12) {
                    value = line1[4 + day];
                    value2 = line1[3 + day];
                } else if (rules[k].count == 13) {
                    value = line2[4 + day];
                    value2 = line2[3 + day];
                } else if (rules[k].count == 14) {
                    value = line3[4 + day];
                    value2 = line3[3 + day];
                } else if (rules[k].count == 15) {
                    value = line4[4 + day];
                    value2 = line4[3 + day];
                } else if (rules[k].count == 16) {
                    value = line5[4 + day];
                    value2 = line5[3 + day];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                // Example: line2 at 1010 then 1015 passes done; equal values fail both variants.
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                // Position at day: code 1 takes the low for done and the high otherwise, and limit
                // 1 takes the high for done and the low otherwise.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[day];
                    else
                        value = highs[day];
                } else if (rules[k].count == 12) {
                    value = line1[3 + day];
                } else if (rules[k].count == 13) {
                    value = line2[3 + day];
                } else if (rules[k].count == 14) {
                    value = line3[3 + day];
                } else if (rules[k].count == 15) {
                    value = line4[3 + day];
                } else if (rules[k].count == 16) {
                    value = line5[3 + day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[day];
                    else
                        value4 = lows[day];
                } else if (rules[k].limit == 12) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 13) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 14) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 15) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 16) {
                    value4 = line5[3 + day];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                // A zero on either side rejects first. done then needs A > B and not-done A < B.
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                // Band test: with ratio 1.02 and B 800, done needs A > 816 and not-done needs A <
                // 784.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[day];
                } else if (rules[k].count == 12) {
                    value = line1[3 + day];
                } else if (rules[k].count == 13) {
                    value = line2[3 + day];
                } else if (rules[k].count == 14) {
                    value = line3[3 + day];
                } else if (rules[k].count == 15) {
                    value = line4[3 + day];
                } else if (rules[k].count == 16) {
                    value = line5[3 + day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[day];
                    else
                        value4 = highs[day];
                } else if (rules[k].limit == 12) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 13) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 14) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 15) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 16) {
                    value4 = line5[3 + day];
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
                        // Rebuilds slots 2, 1 and 0 (shift 1, 2, 3) of line1 to line5 from closes.
                        // One running sum and count are carried through five stages, so each later
                        // line averages a longer window that includes the earlier terms. With
                        // every close nonzero, shift 1 reaches counts 5, 12, 25, 38 and 51, and
                        // shift 2 reaches 4, 11, 24, 37 and 50.
                        float sum = closes[shift + day];
                        int count = 0;
                        // Every term is gated on the close at shift + day. When that close is 0,
                        // count stays 0 through all stages, none of the five slots for that shift
                        // is written, and they keep their previous contents.
                        if (sum != 0.0F) {
                            count++;
                        }
                        for (int n = 1; n < 6 - shift; n++) {
                            if (closes[shift + day] != 0.0F) {
                                sum += closes[n + day];
                                count++;
                            }
                        }
                        // The mean is stored after each stage, so line1 receives the short-window
                        // mean before the line2 terms are added to the same sum.
                        if (count != 0) {
                            line1[3 - shift] = sum / count;
                        }
                        for (int n = 6 - shift; n < 13 - shift; n++) {
                            if (closes[shift + day] != 0.0F) {
                                sum += closes[n + day];
                                count++;
                            }
                        }
                        if (count != 0) {
                            line2[3 - shift] = sum / count;
                        }
                        for (int n = 13 - shift; n < 26 - shift; n++) {
                            if (closes[shift + day] != 0.0F) {
                                sum += closes[n + day];
                                count++;
                            }
                        }
                        if (count != 0) {
                            line3[3 - shift] = sum / count;
                        }
                        for (int n = 26 - shift; n < 39 - shift; n++) {
                            if (closes[shift + day] != 0.0F) {
                                sum += closes[n + day];
                                count++;
                            }
                        }
                        if (count != 0) {
                            line4[3 - shift] = sum / count;
                        }
                        for (int n = 39 - shift; n < 52 - shift; n++) {
                            if (closes[shift + day] != 0.0F) {
                                sum += closes[n + day];
                                count++;
                            }
                        }
                        if (count != 0) {
                            line5[3 - shift] = sum / count;
                        }
                    }
                    calculate = 1;
                }
                value = 0.0F;
                // count selects series A and limit series B among line1 to line5 (codes 12 to 16).
                // These rules need such codes, since seriesA and seriesB start as null and are
                // read just below.
                if (rules[k].count == 12) {
                    seriesA = line1;
                } else if (rules[k].count == 13) {
                    seriesA = line2;
                } else if (rules[k].count == 14) {
                    seriesA = line3;
                } else if (rules[k].count == 15) {
                    seriesA = line4;
                } else if (rules[k].count == 16) {
                    seriesA = line5;
                }
                if (rules[k].limit == 12) {
                    seriesB = line1;
                } else if (rules[k].limit == 13) {
                    seriesB = line2;
                } else if (rules[k].limit == 14) {
                    seriesB = line3;
                } else if (rules[k].limit == 15) {
                    seriesB = line4;
                } else if (rules[k].limit == 16) {
                    seriesB = line5;
                }
                // done takes the first nonzero A − B from 3 + day onward as the reference sign,
                // after checking both at 3 + day, then applies rule 38's pattern from chartType 0.
                // With a positive reference, slot 2 negative followed by a positive slot; with a
                // negative one, any positive slot.
                if (rules[k].done) {
                    boolean found = false;
                    if (seriesA[3 + day] != 0.0F && seriesB[3 + day] != 0.0F) {
                        for (int m = 0; m < day + 100; m++) {
                            if (seriesA[3 + m + day] != 0.0F && seriesB[3 + m + day] != 0.0F
                                    && seriesA[3 + m + day] - seriesB[3 + m + day] != 0.0F) {
                                value = seriesA[3 + m + day] - seriesB[3 + m + day];
                                found = true;
                                break;
                            }
                        }
                    }
                    // No nonzero reference within day + 100 steps rejects the bar whatever active
                    // is.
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
                    // The not-done branch gates on A and B at day instead of 3 + day. It then
                    // applies the reversed pattern: with a negative reference, slot 2 positive
                    // followed by a negative slot; with a positive one, any negative slot.
                    boolean found = false;
                    if (seriesA[day] != 0.0F && seriesB[day] != 0.0F) {
                        for (int m = 0; m < day + 100; m++) {
                            if (seriesA[3 + m + day] != 0.0F && seriesB[3 + m + day] != 0.0F
                                    && seriesA[3 + m + day] - seriesB[3 + m + day] != 0.0F) {
                                value = seriesA[3 + m + day] - seriesB[3 + m + day];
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
        // All enabled rules agreed with their active flags.
        return true;
    }

    /**
     * Matcher for chartType 2. Its level 1 to 6 layouts match chartType 1, but codes 17 to 21
     * select line1 to line5 at offset 3, and the volume tests sit at indices 22 and 23. Level-0
     * rules 20 and 21 follow line1 − line2 over limit bars; other level-0 indices impose no test.
     */
    private boolean matchesBollingerRules(int stock, int day, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        // A zero close at day rejects the bar before any rule is read.
        if (closes[day] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = null;
        float seriesB[] = null;
        float value = 0.0F,
                value4 = 0.0F;
        int calculate = 1;
        for (int k = 0; k < rules.length; k++) {
            // The first null slot ends the list.
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    // Example: limit 2 with opens 50, 51 and closes 52, 53 keeps flag1 true, so
                    // rule 0 passes with active true.
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[day + l] < closes[day + l])) {
                            flag1 = false;
                            break;
                        }
                    }
                    if (flag1 != rules[k].active)
                        return false;
                } else if (k == 1) {
// 陰線
                    boolean flag2 = true;
                    // Rule 1 needs every bar in the limit run to close strictly below its open.
                    for (int i1 = 0; i1 < rules[k].limit; i1++) {
                        if (!(opens[day + i1] > closes[day + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    // Rule 2 as in the other matchers: ratio 1.05 and 400 before need a close
                    // above 420.
                    if (closes[day + 1] * rules[k].ratio < closes[day] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[day + 1] * rules[k].ratio > closes[day] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    // Same gap scan as the other matchers; rules 4 and 5 read the resulting edges
                    // below.
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + day] != 0.0F && lows[j1 + day] != 0.0F && highs[j1 + 1 + day] < lows[j1 + day]) {
                            value = highs[j1 + 1 + day];
                            value4 = lows[j1 + day];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value4 > lows[j2 + day]
                                        && value4 < highs[j2 + day]) {
                                    value4 = lows[j2 + day];
                                }
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value > lows[j2 + day]
                                        && value < highs[j2 + day]) {
                                    value = highs[j2 + day];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + day] != 0.0F && highs[j1 + day] != 0.0F && lows[j1 + 1 + day] > highs[j1 + day]) {
                            value = highs[j1 + day];
                            value4 = lows[j1 + 1 + day];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value4 > lows[k2 + day]
                                        && value4 < highs[k2 + day]) {
                                    value4 = lows[k2 + day];
                                }
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value > lows[k2 + day]
                                        && value < highs[k2 + day]) {
                                    value = highs[k2 + day];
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
                    // The close conditions hold whatever active is; with no gap found, the gap
                    // flag is false.
                    if (k == 4 && (closes[day] == 0.0F || !(value >= closes[day]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[day] == 0.0F || !(value4 <= closes[day]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    // Example for rule 6: limit 3, ratio 1.1 and 100 three bars back need a close
                    // above 110.
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio < closes[day]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio > closes[day]) != rules[k].active)
                        return false;
                } else if (k == 22) {
// 買いVO倍率
                    if ((volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] >= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 23 && (
// 売りVO倍率
                        volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] <= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                // Crossing test with code 1 for highs or lows and codes 17 to 21 for line1 to
                // line5 at 5 + day, 4 + day, 3 + day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = highs[day];
                    } else if (rules[k].count == 17) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 18) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 19) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 20) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 21) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    // limit 1 mixes a low at day + 2 with highs at day + 1 and day.
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 17) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 18) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 19) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 20) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 21) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: line1 at 95, 97, 103 against line2 at 100, 100, 101 passes done; A
                    // equal to B at day fails because that comparison is strict.
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = lows[day];
                    } else if (rules[k].count == 17) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 18) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 19) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 20) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 21) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 17) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 18) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 19) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 20) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 21) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                // Pullback test with the same 0.98, 0.995, 1.02 and 1.005 tolerances; count 1
                // mixes lows or highs with the close at day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 17) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 18) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 19) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 20) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 21) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 17) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 18) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 19) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 20) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 21) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example with B at 200: A 205 (200.9 ≥ 200), 200.5 (199.5 ≤ 200), 205 passes
                    // done.
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 17) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 18) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 19) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 20) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 21) {
                        value = line5[5 + day];
                        value2 = line5[4 + day];
                        value3 = line5[3 + day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 17) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 18) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 19) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 20) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 21) {
                        value4 = line5[5 + day];
                        value5 = line5[4 + day];
                        value6 = line5[3 + day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                // One-bar direction: closes for code 5, line1 to line5 at 4 + day and 3 + day for
                // codes 17 to 21.
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + day];
                    value2 = closes[day];
                } else if (rules[k].count == 17) {
                    value = line1[4 + day];
                    value2 = line1[3 + day];
                } else if (rules[k].count == 18) {
                    value = line2[4 + day];
                    value2 = line2[3 + day];
                } else if (rules[k].count == 19) {
                    value = line3[4 + day];
                    value2 = line3[3 + day];
                } else if (rules[k].count == 20) {
                    value = line4[4 + day];
                    value2 = line4[3 + day];
                } else if (rules[k].count == 21) {
                    value = line5[4 + day];
                    value2 = line5[3 + day];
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
                // Position at day: code 1 uses the low for done and the high otherwise; codes 17
                // to 21 read at 3 + day.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[day];
                    else
                        value = highs[day];
                } else if (rules[k].count == 17) {
                    value = line1[3 + day];
                } else if (rules[k].count == 18) {
                    value = line2[3 + day];
                } else if (rules[k].count == 19) {
                    value = line3[3 + day];
                } else if (rules[k].count == 20) {
                    value = line4[3 + day];
                } else if (rules[k].count == 21) {
                    value = line5[3 + day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[day];
                    else
                        value4 = lows[day];
                } else if (rules[k].limit == 17) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 18) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 19) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 20) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 21) {
                    value4 = line5[3 + day];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                // Band test: ratio 1.1 and B 50 mean done needs A > 55 and not-done A < 45.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[day];
                } else if (rules[k].count == 17) {
                    value = line1[3 + day];
                } else if (rules[k].count == 18) {
                    value = line2[3 + day];
                } else if (rules[k].count == 19) {
                    value = line3[3 + day];
                } else if (rules[k].count == 20) {
                    value = line4[3 + day];
                } else if (rules[k].count == 21) {
                    value = line5[3 + day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[day];
                    else
                        value4 = highs[day];
                } else if (rules[k].limit == 17) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 18) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 19) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 20) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 21) {
                    value4 = line5[3 + day];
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
                    // Rule 20 walks limit bars from 3 + day onward. Each bar needs both lines
                    // nonzero and the previous difference above the new line1 − line2; previous is
                    // read before the assignment in the same expression replaces it. Starting at
                    // Float.MAX_VALUE, the first bar passes whenever both lines are nonzero.
                    // Example: differences 6, 4, 3 all pass, while 6, 7 fails at the second bar.
                    for (int i3 = 0; i3 < rules[k].limit; i3++) {
                        // Short-circuit: when a line is 0 the assignment is skipped, so previous
                        // keeps the last difference seen, and the test is false for that bar,
                        // which rejects it when active is true.
                        if ((line1[3 + day + i3] != 0.0F && line2[3 + day + i3] != 0.0F
                                && previous > (previous = line1[3 + day + i3] - line2[3 + day + i3])) != rules[k].active)
                            return false;
                    }
                } else if (k == 21) {
// 短期と中期の差が毎本拡大しているか
                    float previous = -Float.MAX_VALUE;
                    // Rule 21 mirrors rule 20 from −Float.MAX_VALUE: each difference must be
                    // strictly larger than the one before, so 2, 3, 5 passes and 2, 2 fails on the
                    // tie.
                    for (int j3 = 0; j3 < rules[k].limit; j3++) {
                        if ((line1[3 + day + j3] != 0.0F && line2[3 + day + j3] != 0.0F
                                && previous < (previous = line1[3 + day + j3] - line2[3 + day + j3])) != rules[k].active)
                            return false;
                    }
                }
            }
        }
        // Every enabled rule matched its active flag.
        return true;
    }

    /**
     * Matcher for chartType 3. Codes 22 to 24 select line1 to line3, read at the price index
     * itself (day, day + 1, day + 2) with no offset. Volume tests sit at indices 40 and 41.
     * Level-0 rules 20 to 39 relate the selected line to each bar's high and low; level-0 indices
     * above 39 impose no test.
     */
    private boolean matchesParabolicRules(int stock, int day, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        // A zero close rejects the bar before any rule is examined.
        if (closes[day] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = null;
        float seriesB[] = null;
        float value = 0.0F,
                value4 = 0.0F;
        int calculate = 1;
        for (int k = 0; k < rules.length; k++) {
            // The first null slot ends the list.
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    // Example: limit 1 with open 80 and close 80 fails, since open must be
                    // strictly below close.
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[day + l] < closes[day + l])) {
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
                        if (!(opens[day + i1] > closes[day + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    // Rule 2: ratio 1.01 and 1000 before need a close above 1010.
                    if (closes[day + 1] * rules[k].ratio < closes[day] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[day + 1] * rules[k].ratio > closes[day] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    // Same five-pair gap scan as the other matchers.
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + day] != 0.0F && lows[j1 + day] != 0.0F && highs[j1 + 1 + day] < lows[j1 + day]) {
                            value = highs[j1 + 1 + day];
                            value4 = lows[j1 + day];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value4 > lows[j2 + day]
                                        && value4 < highs[j2 + day]) {
                                    value4 = lows[j2 + day];
                                }
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value > lows[j2 + day]
                                        && value < highs[j2 + day]) {
                                    value = highs[j2 + day];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + day] != 0.0F && highs[j1 + day] != 0.0F && lows[j1 + 1 + day] > highs[j1 + day]) {
                            value = highs[j1 + day];
                            value4 = lows[j1 + 1 + day];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value4 > lows[k2 + day]
                                        && value4 < highs[k2 + day]) {
                                    value4 = lows[k2 + day];
                                }
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value > lows[k2 + day]
                                        && value < highs[k2 + day]) {
                                    value = highs[k2 + day];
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
                    // Rule 4 needs the close at or below the gap's lower edge, rule 5 at or above
                    // its upper edge, with either active value.
                    if (k == 4 && (closes[day] == 0.0F || !(value >= closes[day]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[day] == 0.0F || !(value4 <= closes[day]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio < closes[day]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio > closes[day]) != rules[k].active)
                        return false;
                } else if (k == 40) {
// 買いVO倍率
                    if ((volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] >= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 41 && (
// 売りVO倍率
                        volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] <= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                // Crossing test with code 1 for highs or lows and codes 22 to 24 for line1 to
                // line3 at day + 2, day + 1 and day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
// 高値
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = highs[day];
                    } else if (rules[k].count == 22) {
                        value = line1[2 + day];
                        value2 = line1[1 + day];
                        value3 = line1[day];
                    } else if (rules[k].count == 23) {
                        value = line2[2 + day];
                        value2 = line2[1 + day];
                        value3 = line2[day];
                    } else if (rules[k].count == 24) {
                        value = line3[2 + day];
                        value2 = line3[1 + day];
                        value3 = line3[day];
                    }
                    // limit 1 mixes a low at day + 2 with highs at day + 1 and day.
                    if (rules[k].limit == 1) {
                        value4 = lows[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 22) {
                        value4 = line1[2 + day];
                        value5 = line1[1 + day];
                        value6 = line1[day];
                    } else if (rules[k].limit == 23) {
                        value4 = line2[2 + day];
                        value5 = line2[1 + day];
                        value6 = line2[day];
                    } else if (rules[k].limit == 24) {
                        value4 = line3[2 + day];
                        value5 = line3[1 + day];
                        value6 = line3[day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: highs 98, 99, 104 against line1 at 100, 100, 102 passes done.
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
// 安値
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = lows[day];
                    } else if (rules[k].count == 22) {
                        value = line1[2 + day];
                        value2 = line1[1 + day];
                        value3 = line1[day];
                    } else if (rules[k].count == 23) {
                        value = line2[2 + day];
                        value2 = line2[1 + day];
                        value3 = line2[day];
                    } else if (rules[k].count == 24) {
                        value = line3[2 + day];
                        value2 = line3[1 + day];
                        value3 = line3[day];
                    }
                    // limit 1 takes a high at day + 2 and lows at day + 1 and day.
                    if (rules[k].limit == 1) {
                        value4 = highs[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 22) {
                        value4 = line1[2 + day];
                        value5 = line1[1 + day];
                        value6 = line1[day];
                    } else if (rules[k].limit == 23) {
                        value4 = line2[2 + day];
                        value5 = line2[1 + day];
                        value6 = line2[day];
                    } else if (rules[k].limit == 24) {
                        value4 = line3[2 + day];
                        value5 = line3[1 + day];
                        value6 = line3[day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example: lows 105, 101, 97 against line2 at 100, 100, 99 passes the downward
                    // cross.
                    if ((value >= value4 && value2 >= value5 && value3 < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 3) {
                // Pullback test with the fixed tolerances; count 1 takes lows (done) or highs (not
                // done) for the two older points and the close at day.
                value = 0.0F;
                float value2 = 0.0F;
                float value3 = 0.0F;
                value4 = 0.0F;
                float value5 = 0.0F;
                float value6 = 0.0F;
                if (rules[k].done) {
                    if (rules[k].count == 1) {
                        value = lows[2 + day];
                        value2 = lows[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 22) {
                        value = line1[2 + day];
                        value2 = line1[1 + day];
                        value3 = line1[day];
                    } else if (rules[k].count == 23) {
                        value = line2[2 + day];
                        value2 = line2[1 + day];
                        value3 = line2[day];
                    } else if (rules[k].count == 24) {
                        value = line3[2 + day];
                        value2 = line3[1 + day];
                        value3 = line3[day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは高値
                        value4 = highs[2 + day];
                        value5 = highs[1 + day];
                        value6 = highs[day];
                    } else if (rules[k].limit == 22) {
                        value4 = line1[2 + day];
                        value5 = line1[1 + day];
                        value6 = line1[day];
                    } else if (rules[k].limit == 23) {
                        value4 = line2[2 + day];
                        value5 = line2[1 + day];
                        value6 = line2[day];
                    } else if (rules[k].limit == 24) {
                        value4 = line3[2 + day];
                        value5 = line3[1 + day];
                        value6 = line3[day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example with B at 1000: A 1025 (1004.5 ≥ 1000), 1004 (998.98 ≤ 1000), 1030
                    // (1009.4 ≥ 1000) passes done.
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 1) {
                        value = highs[2 + day];
                        value2 = highs[1 + day];
                        value3 = closes[day];
                    } else if (rules[k].count == 22) {
                        value = line1[2 + day];
                        value2 = line1[1 + day];
                        value3 = line1[day];
                    } else if (rules[k].count == 23) {
                        value = line2[2 + day];
                        value2 = line2[1 + day];
                        value3 = line2[day];
                    } else if (rules[k].count == 24) {
                        value = line3[2 + day];
                        value2 = line3[1 + day];
                        value3 = line3[day];
                    }
                    if (rules[k].limit == 1) {
// 判定値Bは安値
                        value4 = lows[2 + day];
                        value5 = lows[1 + day];
                        value6 = lows[day];
                    } else if (rules[k].limit == 22) {
                        value4 = line1[2 + day];
                        value5 = line1[1 + day];
                        value6 = line1[day];
                    } else if (rules[k].limit == 23) {
                        value4 = line2[2 + day];
                        value5 = line2[1 + day];
                        value6 = line2[day];
                    } else if (rules[k].limit == 24) {
                        value4 = line3[2 + day];
                        value5 = line3[1 + day];
                        value6 = line3[day];
                    }
                    if (value == 0.0F || value2 == 0.0F || value3 == 0.0F || value4 == 0.0F || value5 == 0.0F
                            || value6 == 0.0F)
                        return false;
                    // Example with B at 1000: A 975 (994.5 ≤ 1000), 996 (1000.98 ≥ 1000), 970
                    // (989.4 < 1000) passes the downward pullback.
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                // One-bar direction: closes for code 5, line1 to line3 at day + 1 and day for
                // codes 22 to 24.
                value = 0.0F;
                float value2 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + day];
                    value2 = closes[day];
                } else if (rules[k].count == 22) {
                    value = line1[1 + day];
                    value2 = line1[day];
                } else if (rules[k].count == 23) {
                    value = line2[1 + day];
                    value2 = line2[day];
                } else if (rules[k].count == 24) {
                    value = line3[1 + day];
                    value2 = line3[day];
                }
                if (value == 0.0F || value2 == 0.0F)
                    return false;
                // done passes when the value at day is strictly higher than at day + 1; otherwise
                // it must be strictly lower.
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                // Position at day, with code 1 and limit 1 choosing low or high by done; codes 22
                // to 24 read line1 to line3 at day.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 1) {
                    if (rules[k].done)
                        value = lows[day];
                    else
                        value = highs[day];
                } else if (rules[k].count == 22) {
                    value = line1[day];
                } else if (rules[k].count == 23) {
                    value = line2[day];
                } else if (rules[k].count == 24) {
                    value = line3[day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = highs[day];
                    else
                        value4 = lows[day];
                } else if (rules[k].limit == 22) {
                    value4 = line1[day];
                } else if (rules[k].limit == 23) {
                    value4 = line2[day];
                } else if (rules[k].limit == 24) {
                    value4 = line3[day];
                }
                if (value == 0.0F || value4 == 0.0F)
                    return false;
                if (rules[k].done) {
                    if (value > value4 != rules[k].active)
                        return false;
                } else if (value < value4 != rules[k].active)
                    return false;
            } else if (rules[k].level == 6) {
                // Band test: ratio 1.03 and B 600 mean done needs A > 618 and not-done A < 582.
                value = 0.0F;
                value4 = 0.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[day];
                } else if (rules[k].count == 22) {
                    value = line1[day];
                } else if (rules[k].count == 23) {
                    value = line2[day];
                } else if (rules[k].count == 24) {
                    value = line3[day];
                }
                if (rules[k].limit == 1) {
                    if (rules[k].done)
                        value4 = lows[day];
                    else
                        value4 = highs[day];
                } else if (rules[k].limit == 22) {
                    value4 = line1[day];
                } else if (rules[k].limit == 23) {
                    value4 = line2[day];
                } else if (rules[k].limit == 24) {
                    value4 = line3[day];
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
                    // The nested negated tests route the level-0 rules. 20, 22 and 24 reach the
                    // outermost else, and 21, 23 and 25 the next else. 26 to 28 reach the
                    // innermost else, and only the remaining indices reach the checks for 29 to
                    // 39.
                    if (k != 21 && k != 23 && k != 25) {
                        if (k != 26 && k != 27 && k != 28) {
                            if (k == 29) {
                                // Rule 29: line1 and line2 lie on opposite sides of the low, or on
                                // opposite sides of the high, at day; a negative product of their
                                // distances means one is above the level and one below. Example:
                                // low 100, line1 98, line2 103 give (−2)(3) < 0, so the test is
                                // true.
                                if ((line1[day] != 0.0F && line2[day] != 0.0F && highs[day] != 0.0F && lows[day] != 0.0F
                                        && ((line1[day] - lows[day]) * (line2[day] - lows[day]) < 0.0F
                                        || (highs[day] - line1[day]) * (highs[day] - line2[day]) < 0.0F)) != rules[k].active)
                                    return false;
                            } else if (k == 30) {
                                // Rule 30 is the same test for line1 against line3.
                                if ((line1[day] != 0.0F && line3[day] != 0.0F && highs[day] != 0.0F && lows[day] != 0.0F
                                        && ((line1[day] - lows[day]) * (line3[day] - lows[day]) < 0.0F
                                        || (highs[day] - line1[day]) * (highs[day] - line3[day]) < 0.0F)) != rules[k].active)
                                    return false;
                            } else if (k == 31 || k == 32 || k == 33) {
                                // count picks the series for rules 31 to 33; seriesB starts null,
                                // so these rules need codes 22 to 24.
                                if (rules[k].count == 22)
                                    seriesB = line1;
                                else if (rules[k].count == 23)
                                    seriesB = line2;
                                else if (rules[k].count == 24)
                                    seriesB = line3;
                                if (rules[k].done) {
                                    // done walks limit bars from day. Each bar needs the series
                                    // not falling from day + m + 1 to day + m, and the series
                                    // nearer the low than the high (|high − s| > |low − s|). The
                                    // one-bar step s[day + m] − s[day + m + 1] must also be
                                    // smaller than the step before it. Example: steps 3, 2, 1
                                    // pass; 3, 3 fails on the tie.
                                    float previous = Float.MAX_VALUE;
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[day + m] != 0.0F && lows[day + m] != 0.0F
                                                && seriesB[day + m] != 0.0F && seriesB[1 + day + m] != 0.0F
                                                && seriesB[1 + day + m] <= seriesB[day + m]
                                                && Math.abs(highs[day + m] - seriesB[day + m]) > Math.abs(lows[day + m] - seriesB[day + m])
                                                && previous > (previous = seriesB[day + m] - seriesB[1 + day + m])) != rules[k].active)
                                            return false;
                                    }
                                } else {
                                    // The not-done branch needs the series not rising, the same
                                    // nearer-the-low test, and steps strictly increasing from
                                    // −Float.MAX_VALUE, such as −3, −2, −1.
                                    float previous = -Float.MAX_VALUE;
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[day + m] != 0.0F && lows[day + m] != 0.0F && seriesB[day + m] != 0.0F
                                                && seriesB[1 + day + m] != 0.0F && seriesB[1 + day + m] >= seriesB[day + m]
                                                && Math.abs(highs[day + m] - seriesB[day + m]) > Math.abs(lows[day + m] - seriesB[day + m])
                                                && previous < (previous = seriesB[day + m] - seriesB[1 + day + m])) != rules[k].active)
                                            return false;
                                    }
                                }
                            } else if (k >= 34 && k <= 39) {
                                // Rules 34 to 39 check each of limit bars from day. done needs the
                                // series nearer the high, not-done nearer the low. A tie fails
                                // both, and a zero high, low or series value makes the test false.
                                if (rules[k].count == 22)
                                    seriesB = line1;
                                else if (rules[k].count == 23)
                                    seriesB = line2;
                                else if (rules[k].count == 24)
                                    seriesB = line3;
                                if (rules[k].done) {
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[day + m] != 0.0F && lows[day + m] != 0.0F && seriesB[day + m] != 0.0F
                                                && Math.abs(highs[day + m] - seriesB[day + m])
                                                        < Math.abs(lows[day + m] - seriesB[day + m])) != rules[k].active)
                                            return false;
                                    }
                                } else {
                                    for (int m = 0; m < rules[k].limit; m++) {
                                        if ((highs[day + m] != 0.0F && lows[day + m] != 0.0F && seriesB[day + m] != 0.0F
                                                && Math.abs(highs[day + m] - seriesB[day + m])
                                                        > Math.abs(lows[day + m] - seriesB[day + m])) != rules[k].active)
                                            return false;
                                    }
                                }
                            }
                        } else {
// 移動平均が高値と安値の間にあるか
                            if (rules[k].count == 22)
                                seriesB = line1;
                            else if (rules[k].count == 23)
                                seriesB = line2;
                            else if (rules[k].count == 24)
                                seriesB = line3;
                            // Both bounds are inclusive, so a series value equal to the high or to
                            // the low passes; a zero on any side makes the test false.
                            if ((seriesB[day] != 0.0F && highs[day] != 0.0F && lows[day] != 0.0F && seriesB[day] <= highs[day]
                                    && seriesB[day] >= lows[day]) != rules[k].active)
                                return false;
                        }
                    } else {
                        if (rules[k].count == 22)
                            seriesB = line1;
                        else if (rules[k].count == 23)
                            seriesB = line2;
                        else if (rules[k].count == 24)
                            seriesB = line3;
                        // Rules 21, 23 and 25: the series is nearer the low at day + 1 and nearer
                        // the high at day. Example: day + 1 high 110, low 100, series 101, then
                        // day high 112, low 102, series 111 gives true.
                        if ((seriesB[1 + day] != 0.0F && seriesB[day] != 0.0F && highs[1 + day] != 0.0F && highs[day] != 0.0F
                                && lows[1 + day] != 0.0F && lows[day] != 0.0F
                                && Math.abs(highs[1 + day] - seriesB[1 + day]) > Math.abs(lows[1 + day] - seriesB[1 + day])
                                && Math.abs(highs[day] - seriesB[day]) < Math.abs(lows[day] - seriesB[day])) != rules[k].active)
                            return false;
                    }
                } else {
                    if (rules[k].count == 22)
                        seriesB = line1;
                    else if (rules[k].count == 23)
                        seriesB = line2;
                    else if (rules[k].count == 24)
                        seriesB = line3;
                    // Rules 20, 22 and 24 are the reverse switch: nearer the high at day + 1,
                    // nearer the low at day; any zero among the six values makes the test false.
                    if ((seriesB[1 + day] != 0.0F && seriesB[day] != 0.0F && highs[1 + day] != 0.0F && highs[day] != 0.0F
                            && lows[1 + day] != 0.0F && lows[day] != 0.0F
                            && Math.abs(highs[1 + day] - seriesB[1 + day]) < Math.abs(lows[1 + day] - seriesB[1 + day])
                            && Math.abs(highs[day] - seriesB[day]) > Math.abs(lows[day] - seriesB[day])) != rules[k].active)
                        return false;
                }
            }
        }
        // Every enabled rule agreed with its active flag.
        return true;
    }

    /**
     * Matcher for chartType 4, where 0 is a valid value and −100 marks a missing one. Codes 25 to
     * 29 select line1 to line5, codes 30 to 35 fixed levels 10, 20, 30, 70, 80 and 90, and line5
     * is always read with 100 added. Volume tests sit at indices 44 and 45. Level-0 rules 34 to 38
     * rebuild slots 0 to 2 of every line and compare three slots; rules 39 to 43 test a one-bar
     * change against ratio.
     */
    private boolean matchesOscillatorRules(int stock, int day, float opens[], float highs[], float lows[], float closes[],
            int volumes[]) {
        // A zero close still rejects the bar before the rules, even though indicator zeros are
        // valid here.
        if (closes[day] == 0.0F)
// 終値0のフレームは必ずFalse
            return false;
        float seriesA[] = null;
        float seriesB[] = null;
        float value = 0.0F,
                value4 = 0.0F;
        int calculate = 1;
// 指標値が無い場合は -100 を用いる
        for (int k = 0; k < rules.length; k++) {
            // The first null slot ends the list.
            if (rules[k] == null)
                break;
            if (!rules[k].enabled)
                continue;
            if (rules[k].level == 1) {
                if (k == 0) {
// 陽線
                    boolean flag1 = true;
                    // Example: limit 2 with opens 10, 11 and closes 11, 10 fails at the second
                    // bar.
                    for (int l = 0; l < rules[k].limit; l++) {
                        if (!(opens[day + l] < closes[day + l])) {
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
                        if (!(opens[day + i1] > closes[day + i1])) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2 != rules[k].active)
                        return false;
                } else if (k == 2) {
                    // Rule 2: ratio 1.1 and 20 before need a close above 22.
                    if (closes[day + 1] * rules[k].ratio < closes[day] != rules[k].active)
                        return false;
                } else if (k == 3) {
                    if (closes[day + 1] * rules[k].ratio > closes[day] != rules[k].active)
                        return false;
                } else if (k == 4 || k == 5) {
// 窓超え下抜け
                    boolean flag3 = false;
                    // Same five-pair gap scan as the other matchers.
                    for (int j1 = 4; j1 >= 0; j1--) {
                        if (highs[j1 + 1 + day] != 0.0F && lows[j1 + day] != 0.0F && highs[j1 + 1 + day] < lows[j1 + day]) {
                            value = highs[j1 + 1 + day];
                            value4 = lows[j1 + day];
                            flag3 = true;
                            for (int j2 = j1 - 1; j2 >= 0; j2--) {
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value4 > lows[j2 + day]
                                        && value4 < highs[j2 + day]) {
                                    value4 = lows[j2 + day];
                                }
                                if (lows[j2 + day] != 0.0F && highs[j2 + day] != 0.0F && value > lows[j2 + day]
                                        && value < highs[j2 + day]) {
                                    value = highs[j2 + day];
                                }
                                if (value >= value4) {
                                    flag3 = false;
                                    break;
                                }
                            }
                            if (flag3)
                                break;
                        }
                        if (lows[j1 + 1 + day] != 0.0F && highs[j1 + day] != 0.0F && lows[j1 + 1 + day] > highs[j1 + day]) {
                            value = highs[j1 + day];
                            value4 = lows[j1 + 1 + day];
                            flag3 = true;
                            for (int k2 = j1 - 1; k2 >= 0; k2--) {
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value4 > lows[k2 + day]
                                        && value4 < highs[k2 + day]) {
                                    value4 = lows[k2 + day];
                                }
                                if (lows[k2 + day] != 0.0F && highs[k2 + day] != 0.0F && value > lows[k2 + day]
                                        && value < highs[k2 + day]) {
                                    value = highs[k2 + day];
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
                    // Rule 4's close test uses the lower edge and rule 5's the upper edge,
                    // whatever active is.
                    if (k == 4 && (closes[day] == 0.0F || !(value >= closes[day]) || flag3 != rules[k].active))
                        return false;
                    if (k == 5 && (closes[day] == 0.0F || !(value4 <= closes[day]) || flag3 != rules[k].active))
                        return false;
                } else if (k == 6) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio < closes[day]) != rules[k].active)
                        return false;
                } else if (k == 7) {
                    if ((closes[day + rules[k].limit] != 0.0F
                            && closes[day + rules[k].limit] * rules[k].ratio > closes[day]) != rules[k].active)
                        return false;
                } else if (k == 44) {
// 買いVO倍率
                    if ((volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] >= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                        return false;
                } else if (k == 45 && (
// 売りVO倍率
                        volumes[day] != 0 && rules[k].ratio != 0.0F && volumes[day] <= volumes[day + 1] * rules[k].ratio) != rules[k].active)
                    return false;
            } else if (rules[k].level == 2) {
                // Every slot starts at −100 so an unselected code is caught by the missing-value
                // check. Adding 100 to line5 maps a stored −200 onto that same −100 marker.
                value = -100.0F;
                float value2 = -100.0F;
                float value3 = -100.0F;
                value4 = -100.0F;
                float value5 = -100.0F;
                float value6 = -100.0F;
                if (rules[k].done) {
                    if (rules[k].count == 25) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 26) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 27) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 28) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 29) {
                        value = line5[5 + day] + 100.0F;
                        value2 = line5[4 + day] + 100.0F;
                        value3 = line5[3 + day] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 26) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 27) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 28) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 29) {
                        value4 = line5[5 + day] + 100.0F;
                        value5 = line5[4 + day] + 100.0F;
                        value6 = line5[3 + day] + 100.0F;
                    } else if (rules[k].limit == 30) {
                        // Codes 30 to 35 set B to one fixed level at all three points, so the test
                        // becomes a crossing of that level. Example: limit 31 (20) and A 18, 19,
                        // 23 pass done.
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
                    // Any −100 rejects the bar before active is consulted.
                    if (value == -100.0F || value2 == -100.0F || value3 == -100.0F || value4 == -100.0F
                            || value5 == -100.0F || value6 == -100.0F)
                        return false;
                    // Upward cross: A at or below B at day + 2 and day + 1, strictly above at day.
                    if ((value <= value4 && value2 <= value5 && value3 > value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 25) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 26) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 27) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 28) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 29) {
                        value = line5[5 + day] + 100.0F;
                        value2 = line5[4 + day] + 100.0F;
                        value3 = line5[3 + day] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 26) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 27) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 28) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 29) {
                        value4 = line5[5 + day] + 100.0F;
                        value5 = line5[4 + day] + 100.0F;
                        value6 = line5[3 + day] + 100.0F;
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
                    // Downward cross: A at or above B at day + 2 and day + 1, strictly below at
                    // day. Example: A 82, 80, 78 against level 80 (limit 34) passes.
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
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 26) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 27) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 28) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 29) {
                        value = line5[5 + day] + 100.0F;
                        value2 = line5[4 + day] + 100.0F;
                        value3 = line5[3 + day] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 26) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 27) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 28) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 29) {
                        value4 = line5[5 + day] + 100.0F;
                        value5 = line5[4 + day] + 100.0F;
                        value6 = line5[3 + day] + 100.0F;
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
                    // The multiplicative tolerances apply to indicator values too. Example with B
                    // fixed at 30 (limit 32): A 31, 30.1, 31 pass done, since 30.38 ≥ 30, 29.95 ≤
                    // 30 and 30.38 ≥ 30.
                    if ((value * 0.98F >= value4 && value2 * 0.995F <= value5 && value3 * 0.98F >= value6) != rules[k].active)
                        return false;
                } else {
                    if (rules[k].count == 25) {
                        value = line1[5 + day];
                        value2 = line1[4 + day];
                        value3 = line1[3 + day];
                    } else if (rules[k].count == 26) {
                        value = line2[5 + day];
                        value2 = line2[4 + day];
                        value3 = line2[3 + day];
                    } else if (rules[k].count == 27) {
                        value = line3[5 + day];
                        value2 = line3[4 + day];
                        value3 = line3[3 + day];
                    } else if (rules[k].count == 28) {
                        value = line4[5 + day];
                        value2 = line4[4 + day];
                        value3 = line4[3 + day];
                    } else if (rules[k].count == 29) {
                        value = line5[5 + day] + 100.0F;
                        value2 = line5[4 + day] + 100.0F;
                        value3 = line5[3 + day] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = line1[5 + day];
                        value5 = line1[4 + day];
                        value6 = line1[3 + day];
                    } else if (rules[k].limit == 26) {
                        value4 = line2[5 + day];
                        value5 = line2[4 + day];
                        value6 = line2[3 + day];
                    } else if (rules[k].limit == 27) {
                        value4 = line3[5 + day];
                        value5 = line3[4 + day];
                        value6 = line3[3 + day];
                    } else if (rules[k].limit == 28) {
                        value4 = line4[5 + day];
                        value5 = line4[4 + day];
                        value6 = line4[3 + day];
                    } else if (rules[k].limit == 29) {
                        value4 = line5[5 + day] + 100.0F;
                        value5 = line5[4 + day] + 100.0F;
                        value6 = line5[3 + day] + 100.0F;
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
                    // Example with B fixed at 70 (limit 33): A 68, 69.8, 68 pass the downward
                    // pullback, since 69.36 ≤ 70, 70.15 ≥ 70 and 69.36 < 70.
                    if ((value * 1.02F <= value4 && value2 * 1.005F >= value5 && value3 * 1.02F < value6) != rules[k].active)
                        return false;
                }
            } else if (rules[k].level == 4) {
                // Unlike the other matchers, a zero value is not treated as missing here; only
                // −100 is.
                value = -100.0F;
                float value2 = -100.0F;
                if (rules[k].count == 5) {
// 終値
                    value = closes[1 + day];
                    value2 = closes[day];
                } else if (rules[k].count == 25) {
                    value = line1[4 + day];
                    value2 = line1[3 + day];
                } else if (rules[k].count == 26) {
                    value = line2[4 + day];
                    value2 = line2[3 + day];
                } else if (rules[k].count == 27) {
                    value = line3[4 + day];
                    value2 = line3[3 + day];
                } else if (rules[k].count == 28) {
                    value = line4[4 + day];
                    value2 = line4[3 + day];
                } else if (rules[k].count == 29) {
                    value = line5[4 + day] + 100.0F;
                    value2 = line5[3 + day] + 100.0F;
                }
                if (value == -100.0F || value2 == -100.0F)
                    return false;
                // done needs the value at day strictly above the value at day + 1; otherwise
                // strictly below.
                if (rules[k].done) {
// DONEの場合 直前より現在のほうが小さい
                    if (value < value2 != rules[k].active)
                        return false;
                } else if (value > value2 != rules[k].active)
                    return false;
            } else if (rules[k].level == 5) {
                // Position at day against another line or a fixed level; any −100 rejects first.
                value = -100.0F;
                value4 = -100.0F;
                if (rules[k].count == 25) {
                    value = line1[3 + day];
                } else if (rules[k].count == 26) {
                    value = line2[3 + day];
                } else if (rules[k].count == 27) {
                    value = line3[3 + day];
                } else if (rules[k].count == 28) {
                    value = line4[3 + day];
                } else if (rules[k].count == 29) {
                    value = line5[3 + day] + 100.0F;
                }
                if (rules[k].limit == 25) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 26) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 27) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 28) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 29) {
                    value4 = line5[3 + day] + 100.0F;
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
                // Band test with an additive margin instead of a multiplier.
                value = -100.0F;
                value4 = -100.0F;
                if (rules[k].count == 25) {
                    value = line1[3 + day];
                } else if (rules[k].count == 26) {
                    value = line2[3 + day];
                } else if (rules[k].count == 27) {
                    value = line3[3 + day];
                } else if (rules[k].count == 28) {
                    value = line4[3 + day];
                } else if (rules[k].count == 29) {
                    value = line5[3 + day] + 100.0F;
                }
                if (rules[k].limit == 25) {
                    value4 = line1[3 + day];
                } else if (rules[k].limit == 26) {
                    value4 = line2[3 + day];
                } else if (rules[k].limit == 27) {
                    value4 = line3[3 + day];
                } else if (rules[k].limit == 28) {
                    value4 = line4[3 + day];
                } else if (rules[k].limit == 29) {
                    value4 = line5[3 + day] + 100.0F;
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
                    // ratio becomes points: (ratio − 1) × 100, so ratio 1.05 means 5 points. done
                    // needs A ≥ B + 5 and not-done A ≤ B − 5; with B fixed at 70 (limit 33), done
                    // needs at least 75. Both comparisons include equality here.
                    if (value >= value4 + (rules[k].ratio - 1.0F) * 100.0F != rules[k].active)
                        return false;
                } else if (value <= value4 - (rules[k].ratio - 1.0F) * 100.0F != rules[k].active)
                    return false;
            } else if (rules[k].level == 0) {
// フレーム内のすべてのデータを参照するルール群: フレーム外のすでに計算されている変数を参照する
                if (k >= 34 && k <= 38) {
                    // Level-0 rules 34 to 38 start from −100 and, after the rebuild below, read
                    // only slots 2, 1 and 0.
                    value = -100.0F;
                    float value2 = -100.0F;
                    float value3 = -100.0F;
                    value4 = -100.0F;
                    float value5 = -100.0F;
                    float value6 = -100.0F;
                    if (calculate != 0) {
// 直近3本分の上昇幅と下落幅の比率
                        for (int shift = 1; shift <= 3; shift++) {
                            // line1 slots: for shift 1, 2 and 3 the window covers 8, 7 and 6
                            // close-to-close changes from day onward. Rises and falls are averaged
                            // separately, and the result is average rise / (average rise + average
                            // fall) × 100. Example: rises 2 and 4 (average 3) and falls 1, 1, 1
                            // (average 1) give 75.
                            float upSum = 0.0F;
                            float downSum = 0.0F;
                            int upCount = 0;
                            int downCount = 0;
                            for (int n = 0; n < 9 - shift; n++) {
                                if (closes[n + day] != 0.0F && closes[n + 1 + day] != 0.0F) {
                                    float diff = closes[n + day] - closes[n + 1 + day];
                                    if (diff > 0.0F) {
                                        upCount++;
                                        upSum += diff;
                                    } else if (diff < 0.0F) {
                                        downCount++;
                                        downSum -= diff;
                                    }
                                }
                            }
                            // No change at all stores −100 (missing) and only falls store 0. Rises
                            // with no fall, or with falls totalling at most 0.01, store 100.
                            if (upCount == 0) {
                                if (downCount == 0) {
                                    line1[3 - shift] = -100.0F;
                                } else {
                                    line1[3 - shift] = 0.0F;
                                }
                            } else if (downCount != 0 && downSum > 0.01F) {
                                float upAverage = upSum / upCount;
                                line1[3 - shift] = upAverage / (upAverage + downSum / downCount) * 100.0F;
                            } else {
                                line1[3 - shift] = 100.0F;
                            }
                        }
// 直近3本分の高値・安値の範囲内での位置
                        for (int shift = 1; shift <= 3; shift++) {
                            // line2 slots give where the close at day sits between the lowest low
                            // and highest high over 4, 3 and 2 bars (shift 1, 2, 3), as a
                            // percentage. Example: lowest 100, highest 110, close 105 give 50. A
                            // zero close, high or low at day stores −100.
                            float highest = highs[day];
                            float lowest = lows[day];
                            if (closes[day] != 0.0F && highest != 0.0F && lowest != 0.0F) {
                                for (int n = 1; n < 5 - shift; n++) {
                                    if (highs[n + day] > highest) {
                                        highest = highs[n + day];
                                    }
                                    if (lows[n + day] < lowest) {
                                        lowest = lows[n + day];
                                    }
                                }
                                line2[3 - shift] = (closes[day] - lowest) / (highest - lowest) * 100.0F;
                            } else {
                                line2[3 - shift] = -100.0F;
                            }
                        }
                        // line3 rolls the highest and lowest of 4-, 3-, 2- and 1-bar windows from
                        // day. For each stored slot it sums three windows: closes at day, day + 1
                        // and day + 2 minus three lows, over three highs minus three lows, times
                        // 100. Example: closes summing 312, lows 300 and highs 330 give 12 / 30 ×
                        // 100 = 40.
                        float prevHigh1 = 0.0F;
                        float prevHigh2 = 0.0F;
                        float prevLow1 = 0.0F;
                        float prevLow2 = 0.0F;
                        for (int shift = 4; shift >= 1; shift--) {
                            float highest = highs[day];
                            float lowest = lows[day];
                            // highest and lowest start from the day's own high and low; zero lows
                            // are skipped, and n starts at 0 so bar day is compared with itself.
                            for (int n = 0; n < shift; n++) {
                                if (highest < highs[n + day]) {
                                    highest = highs[n + day];
                                }
                                if (lows[n + day] != 0.0F && lowest > lows[n + day]) {
                                    lowest = lows[n + day];
                                }
                            }
                            // Shifts 4 and 3 only seed the rolled extremes. Shift 2 stores slot 1
                            // using the 2-, 3- and 4-bar windows, shift 1 stores slot 2 using the
                            // 1-, 2- and 3-bar ones, and slot 0 is not written here. Any zero
                            // among the values stores −100.
                            if (shift < 3) {
                                if (closes[day] != 0.0F && closes[day + 1] != 0.0F && closes[day + 2] != 0.0F && highest != 0.0F
                                        && lowest != 0.0F && prevHigh1 != 0.0F && prevLow1 != 0.0F && prevHigh2 != 0.0F
                                        && prevLow2 != 0.0F) {
                                    line3[3 - shift] = (closes[day] + closes[1 + day] + closes[2 + day] - lowest - prevLow1 - prevLow2)
                                            / (highest + prevHigh1 + prevHigh2 - lowest - prevLow1 - prevLow2) * 100.0F;
                                } else {
                                    line3[3 - shift] = -100.0F;
                                }
                            }
                            prevHigh2 = prevHigh1;
                            prevHigh1 = highest;
                            prevLow2 = prevLow1;
                            prevLow1 = lowest;
                        }
                        // line4 averages line3 from 3 + day, skipping −100 entries. Slot 2 (shift
                        // 1) averages line3 at 3 + day and 4 + day, while slots 1 and 0 take line3
                        // at 3 + day alone because their inner loop is empty. A −100 at 3 + day
                        // makes the slot −100.
                        for (int shift = 1; shift <= 3; shift++) {
                            float sum = line3[3 + day];
                            if (sum != -100.0F) {
                                int count = 1;
                                for (int n = 1; n < 3 - shift; n++) {
                                    if (line3[3 + n + day] != -100.0F) {
                                        count++;
                                        sum += line3[3 + n + day];
                                    }
                                }
                                if (count != 0) {
                                    line4[3 - shift] = sum / count;
                                } else {
                                    line4[3 - shift] = -100.0F;
                                }
                            } else {
                                line4[3 - shift] = -100.0F;
                            }
                        }
                        // line5 slots place the close below the highest high over 19, 18 and 17
                        // bars: (close − highest) / (highest − lowest) × 100. The result is
                        // between −100 and 0 for a close inside that range. A zero close, high or
                        // low at day stores −200, which the +100 read shift turns into the −100
                        // marker. Example: lowest 90, highest 110, close 105 give −25, read as 75.
                        for (int shift = 1; shift <= 3; shift++) {
                            float highest = highs[day];
                            float lowest = lows[day];
                            if (closes[day] != 0.0F && highest != 0.0F && lowest != 0.0F) {
                                for (int n = 1; n < 20 - shift; n++) {
                                    if (highs[n + day] > highest) {
                                        highest = highs[n + day];
                                    }
                                    if (lows[n + day] < lowest) {
                                        lowest = lows[n + day];
                                    }
                                }
                                line5[3 - shift] = (closes[day] - highest) / (highest - lowest) * 100.0F;
                            } else {
                                line5[3 - shift] = -200.0F;
                            }
                        }
                        calculate = 1;
                    }
                    // Only the rebuilt slots 2, 1 and 0 are compared, not values at day offsets.
                    if (rules[k].count == 25) {
                        value = line1[2];
                        value2 = line1[1];
                        value3 = line1[0];
                    } else if (rules[k].count == 26) {
                        value = line2[2];
                        value2 = line2[1];
                        value3 = line2[0];
                    } else if (rules[k].count == 27) {
                        value = line3[2];
                        value2 = line3[1];
                        value3 = line3[0];
                    } else if (rules[k].count == 28) {
                        value = line4[2];
                        value2 = line4[1];
                        value3 = line4[0];
                    } else if (rules[k].count == 29) {
                        value = line5[2] + 100.0F;
                        value2 = line5[1] + 100.0F;
                        value3 = line5[0] + 100.0F;
                    }
                    if (rules[k].limit == 25) {
                        value4 = line1[2];
                        value5 = line1[1];
                        value6 = line1[0];
                    } else if (rules[k].limit == 26) {
                        value4 = line2[2];
                        value5 = line2[1];
                        value6 = line2[0];
                    } else if (rules[k].limit == 27) {
                        value4 = line3[2];
                        value5 = line3[1];
                        value6 = line3[0];
                    } else if (rules[k].limit == 28) {
                        value4 = line4[2];
                        value5 = line4[1];
                        value6 = line4[0];
                    } else if (rules[k].limit == 29) {
                        value4 = line5[2] + 100.0F;
                        value5 = line5[1] + 100.0F;
                        value6 = line5[0] + 100.0F;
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
                    // done needs A strictly above B in all three slots, not-done strictly below in
                    // all three. Example: line1 slots 35, 32, 31 against level 30 (limit 32) pass
                    // done.
                    if (rules[k].done) {
                        if ((value > value4 && value2 > value5 && value3 > value6) != rules[k].active)
                            return false;
                    } else if ((value < value4 && value2 < value5 && value3 < value6) != rules[k].active)
                        return false;
                } else if (k >= 39 && k <= 43) {
                    // Rules 39 to 43 compare a line at 4 + day and 3 + day with ratio as a point
                    // margin: done needs a rise of more than ratio, not-done a fall of more than
                    // ratio. Example: ratio 5, 40 then 46 passes done (45 < 46), while 40 then 45
                    // fails.
                    value = -100.0F;
                    float value2 = -100.0F;
                    if (rules[k].count == 25) {
                        value = line1[4 + day];
                        value2 = line1[3 + day];
                    } else if (rules[k].count == 26) {
                        value = line2[4 + day];
                        value2 = line2[3 + day];
                    } else if (rules[k].count == 27) {
                        value = line3[4 + day];
                        value2 = line3[3 + day];
                    } else if (rules[k].count == 28) {
                        value = line4[4 + day];
                        value2 = line4[3 + day];
                    } else if (rules[k].count == 29) {
                        value = line5[4 + day] + 100.0F;
                        value2 = line5[3 + day] + 100.0F;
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
        // Every enabled rule matched its active flag.
        return true;
    }

    /**
     * Screens every stock at bar 0 and returns one flag per stock index (length
     * app.tableStockCount). For each stock, computeIndicator refills the shared buffers before the
     * store's chartType matcher reads them. A chartType outside 0 to 4 runs no loop and returns an
     * all-false array.
     */
    boolean[] screenAll(SaveSlotStore store) {
        // The store's array is used directly, so later edits to store.rules show up in the next
        // evaluation.
        rules = store.rules;
        boolean result[] = new boolean[app.tableStockCount];
        // Buffers are only grown: a larger set left by an earlier call is kept, and
        // computeIndicator is still told app.tableDays.
        if (line1 == null || line1.length < app.tableDays) {
            line1 = new float[app.tableDays];
            line2 = new float[app.tableDays];
            line3 = new float[app.tableDays];
            line4 = new float[app.tableDays];
            line5 = new float[app.tableDays];
        }
        // The progress window stays up at a fixed size and position for the whole loop and is
        // disposed after it.
        ProgressSplashWindow dlg = new ProgressSplashWindow("スクリーニング計算中",
                new Color(0x77, 0x77, 0x77));
        dlg.setSize(350, 100);
        dlg.setLocation(200, 200);
        dlg.setVisible(true);
        if (store.chartType == 0) {
            for (int n = 0; n < app.tableStockCount; n++) {
                // Recomputed per stock, because the five buffers hold one stock's lines at a time.
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // day 0 is passed, so only the bar at index 0 decides the result.
                result[n] = matchesIchimokuRules(n,
                        0,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        app.volumes[n]);
                // Progress is pushed on every tenth stock and on the last: with 95 stocks the bar
                // shows 1/95, 11/95, … 91/95 and finally 95/95.
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                // With showGrid set, each stock adds a 5 ms pause; an exception from the sleep is
                // caught and the loop goes on.
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 1) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // Same per-stock order for chartType 1, with the matcher that reads codes 12 to
                // 16.
                result[n] = matchesMovingAverageRules(n,
                        0,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        app.volumes[n]);
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 2) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // Same per-stock order for chartType 2, with the matcher that reads codes 17 to
                // 21.
                result[n] = matchesBollingerRules(n,
                        0,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        app.volumes[n]);
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 3) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // Same per-stock order for chartType 3, with the matcher that reads codes 22 to
                // 24.
                result[n] = matchesParabolicRules(n,
                        0,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        app.volumes[n]);
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 4) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // Same per-stock order for chartType 4, with the matcher that reads codes 25 to
                // 35.
                result[n] = matchesOscillatorRules(n,
                        0,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        app.volumes[n]);
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reached after whichever loop ran, or none; the result array is returned in every case.
        dlg.dispose();
        return result;
    }

    /**
     * Evaluates each stock at bars 0 to days − 1 and returns out[day][stock], day first. Buffers
     * are filled once per stock and shared by all its days, so one stock's matcher calls must
     * follow its computeIndicator call before the next stock's.
     */
    boolean[][] simulateAll(SaveSlotStore store, int days) {
        rules = store.rules;
        // Indexed day first so a caller can take one day's row across all stocks; days 0 gives an
        // array with no rows.
        boolean out[][] = new boolean[days][app.tableStockCount];
        if (line1 == null || line1.length < app.tableDays) {
            line1 = new float[app.tableDays];
            line2 = new float[app.tableDays];
            line3 = new float[app.tableDays];
            line4 = new float[app.tableDays];
            line5 = new float[app.tableDays];
        }
        // Same progress-window handling as screenAll, with its own title and color.
        ProgressSplashWindow dlg = new ProgressSplashWindow("シミュレーション計算中",
                new Color(0, 0x77, 0));
        dlg.setSize(350, 100);
        dlg.setLocation(200, 200);
        dlg.setVisible(true);
        if (store.chartType == 0) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                // Each day index moves every read further along the arrays, so days must leave
                // room for the farthest slot a rule reads past day within app.tableDays.
                for (int day = 0; day < days; day++) {
                    out[day][n] = matchesIchimokuRules(n,
                            day,
                            app.opens[n],
                            app.highs[n],
                            app.lows[n],
                            app.closes[n],
                            app.volumes[n]);
                }
                // Progress counts stocks, not days, so a stock with many days still advances the
                // bar once.
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 1) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                for (int day = 0; day < days; day++) {
                    // chartType 1 variant of the same day loop.
                    out[day][n] = matchesMovingAverageRules(n,
                            day,
                            app.opens[n],
                            app.highs[n],
                            app.lows[n],
                            app.closes[n],
                            app.volumes[n]);
                }

                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 2) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                for (int day = 0; day < days; day++) {
                    // chartType 2 variant of the same day loop.
                    out[day][n] = matchesBollingerRules(n,
                            day,
                            app.opens[n],
                            app.highs[n],
                            app.lows[n],
                            app.closes[n],
                            app.volumes[n]);
                }
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 3) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                for (int day = 0; day < days; day++) {
                    // chartType 3 variant of the same day loop.
                    out[day][n] = matchesParabolicRules(n,
                            day,
                            app.opens[n],
                            app.highs[n],
                            app.lows[n],
                            app.closes[n],
                            app.volumes[n]);
                }
                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        } else
        if (store.chartType == 4) {
            for (int n = 0; n < app.tableStockCount; n++) {
                IndicatorCalculator.computeIndicator(store.chartType,
                        app.opens[n],
                        app.highs[n],
                        app.lows[n],
                        app.closes[n],
                        line1,
                        line2,
                        line3,
                        line4,
                        line5,
                        app.tableDays);
                for (int day = 0; day < days; day++) {
                    // chartType 4 variant of the same day loop.
                    out[day][n] = matchesOscillatorRules(n,
                            day,
                            app.opens[n],
                            app.highs[n],
                            app.lows[n],
                            app.closes[n],
                            app.volumes[n]);
                }

                if (n % 10 == 0 || n == (app.tableStockCount - 1)) {
                    dlg.setProgress((float) (n + 1) / app.tableStockCount);
                }
                if (app.bitStream.showGrid) {
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // The window is disposed after the selected loop; an unknown chartType returns all-false
        // rows.
        dlg.dispose();
        return out;
    }

    /**
     * Evaluates one price series, outside the stock table, at bars 0 to days − 1. It returns a
     * 1500-slot array whose slots from days onward stay false, or null when the series is too
     * short or no rule is enabled.
     */
    boolean[] screenSingle(SaveSlotStore store,
            float opens[],
            float highs[],
            float lows[],
            float closes[],
            int volumes[],
            int length) {
        // Keeps 80 bars past the last evaluated day and caps at 1420: length 500 gives 420 days,
        // length 2000 gives 1420, and length 80 or less gives 0 and a null result.
        int days = Math.min(length - 80, 1420);
        // rules is replaced before the early returns, so even a null result leaves this evaluator
        // holding the store's rules.
        rules = store.rules;
        if (days <= 0)
            return null;
        boolean anyEnabled = false;
        // This scan reads enabled on each slot until one is set, so the slots before the first
        // enabled rule must not be null.
        for (int k = 0; k < rules.length; k++) {
            if (rules[k].enabled) {
                anyEnabled = true;
                break;
            }
        }
        if (!anyEnabled)
            return null;
        // Fixed length of 1500 whatever days is (at most 1420), so callers always get the same
        // size.
        boolean result[] = new boolean[1500];
        // Buffers are allocated at 1500 only when none exist. Buffers already sized to
        // app.tableDays by screenAll or simulateAll are reused as they are, while computeIndicator
        // receives length.
        if (line1 == null) {
            line1 = new float[1500];
            line2 = new float[1500];
            line3 = new float[1500];
            line4 = new float[1500];
            line5 = new float[1500];
        }
        if (store.chartType == 0) {
            // One computeIndicator call serves all days, since the series does not change between
            // them.
            IndicatorCalculator.computeIndicator(store.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    length);
            for (int day = 0; day < days; day++) {
                // result[day] holds the matcher's answer for the bar at day.
                result[day] = matchesIchimokuRules(0,
                        day,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (store.chartType == 1) {
            IndicatorCalculator.computeIndicator(store.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    length);
            for (int day = 0; day < days; day++) {
                result[day] = matchesMovingAverageRules(0,
                        day,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (store.chartType == 2) {
            IndicatorCalculator.computeIndicator(store.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    length);
            for (int day = 0; day < days; day++) {
                result[day] = matchesBollingerRules(0,
                        day,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (store.chartType == 3) {
            IndicatorCalculator.computeIndicator(store.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    length);
            for (int day = 0; day < days; day++) {
                result[day] = matchesParabolicRules(0,
                        day,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        } else
        if (store.chartType == 4) {
            IndicatorCalculator.computeIndicator(store.chartType,
                    opens,
                    highs,
                    lows,
                    closes,
                    line1,
                    line2,
                    line3,
                    line4,
                    line5,
                    length);
            for (int day = 0; day < days; day++) {
                result[day] = matchesOscillatorRules(0,
                        day,
                        opens,
                        highs,
                        lows,
                        closes,
                        volumes);
            }
            return result;
        }
        // Reached only for a chartType outside 0 to 4; the array is then all false.
        return result;
    }

    /**
     * Drops the buffers, the frame and the rules. With app null, screenAll and simulateAll can no
     * longer run on this instance. screenSingle still can, since it takes rules from its store,
     * reallocates the buffers, and never reads app.
     */
    void reset() {
        line1 = null;
        line2 = null;
        line3 = null;
        line4 = null;
        line5 = null;
        app = null;
        rules = null;
    }
}
