/**
 * Fills five output buffers with one family of price-derived series, chosen by a mode number, from
 * high, low and close arrays in which index 0 is the newest bar and higher indices are older.
 * computeIndicator zeroes the buffers and then hands them to one private routine. Each routine
 * treats a zero price as a missing bar and either skips it or writes a negative marker. Most
 * routines write the value computed from the window that starts at bar i into slot i + 3. They
 * then fill slots 0 to 2 from windows that start at bar 0 and lose one bar per slot.
 */
class IndicatorCalculator {
    // Most outputs are written this many slots after the bar they were computed from
    private static final int OFFSET = 3;

    /**
     * Every slot is cleared before dispatch, so any slot that the chosen routine does not write
     * reads as 0.
     */
    static void computeIndicator(int mode, float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        // buf1.length bounds the clearing of all five buffers, so buf2 to buf5 must be at least as
        // long as buf1.
        for (int i = 0; i < buf1.length; i++) {
            buf1[i] = 0f;
            buf2[i] = 0f;
            buf3[i] = 0f;
            buf4[i] = 0f;
            buf5[i] = 0f;
        }
        // Mode 0 and any mode outside 0 to 4 both select the midpoint lines.
        if (mode == 0)
            computeMidpointLines(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
        else if (mode == 1)
            computeAverages(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
        else if (mode == 2)
            computeDeviationBands(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
        else if (mode == 3)
            computeTrendLevels(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
        else if (mode == 4)
            computeOscillators(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
        else
            computeMidpointLines(open, high, low, close, buf1, buf2, buf3, buf4, buf5, bars);
    }

    /**
     * Writes range midpoints into buf1 (9-bar windows) and buf2 (26-bar windows), both three slots
     * later. Writes the average of the two midpoints at bar i into buf3 and the 52-bar midpoint
     * into buf4, both unshifted. Prices are truncated to int, so every midpoint is a whole number:
     * a high of 105 and a low of 98 give (105 + 98) / 2 = 101.
     */
    private static void computeMidpointLines(float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        // The 9-bar midpoint runs for every i below bars - 9, but the 26-bar one only for i below
        // bars - 26, so near the old end buf1 has values where buf2 stays 0.
        for (int i = 0; i < bars - 9; i++) {
            if (i < bars - 26) {
                int high26 = (int) high[i];
                int low26 = (int) low[i];
                // When bar i has no low, the seed moves on to the first non-zero low in the
                // window; a 0 seed would otherwise hold the later minimum at 0.
                if (low26 == 0) {
                    for (int j = 1; j < 26; j++) {
                        low26 = (int) low[i + j];
                        if (low26 != 0)
                            break;
                    }
                }
                if (high26 == 0) {
                    for (int j = 1; j < 26; j++) {
                        high26 = (int) high[i + j];
                        if (high26 != 0)
                            break;
                    }
                }
                // Only bars with both a non-zero high and a non-zero low widen the range; bar i
                // always counts through the seeds.
                for (int j = 1; j < 26; j++) {
                    if (low[j + i] != 0f && high[j + i] != 0f) {
                        high26 = Math.max(high26, (int) high[j + i]);
                        low26 = Math.min(low26, (int) low[j + i]);
                    }
                }
                // A window without any non-zero low yields 0, which marks the slot as missing,
                // instead of half the high.
                if (low26 == 0)
                    high26 = 0;
                buf2[i + 3] = (high26 + low26) / 2;
            }
            int low9 = (int) low[i];
            int high9 = (int) high[i];
            if (low9 == 0) {
                for (int j = 1; j < 9; j++) {
                    low9 = (int) low[i + j];
                    if (low9 != 0)
                        break;
                }
            }
            if (high9 == 0) {
                for (int j = 1; j < 9; j++) {
                    high9 = (int) high[i + j];
                    if (high9 != 0)
                        break;
                }
            }
            for (int j = 1; j < 9; j++) {
                if (low[j + i] != 0f && high[j + i] != 0f) {
                    high9 = Math.max(high9, (int) high[j + i]);
                    low9 = Math.min(low9, (int) low[j + i]);
                }
            }
            if (low9 == 0)
                high9 = 0;
            buf1[i + 3] = (high9 + low9) / 2;
        }
        // Fills slots 2, 1 and 0 from windows on bar 0 that lose one bar per slot: slot 2 uses
        // bars 0 to 24 for buf2 and 0 to 7 for buf1, and slot 0 uses bars 0 to 22 and 0 to 5.
        for (int i = 0; i < 3; i++) {
            int high26 = (int) high[0];
            int low26 = (int) low[0];
            // Here highs are taken even when zero and only lows are filtered, so a zero low at bar
            // 0 turns the whole midpoint into 0.
            for (int j = 1; j < 25 - i; j++) {
                high26 = Math.max(high26, (int) high[j]);
                if (low[j] != 0f)
                    low26 = Math.min(low26, (int) low[j]);
            }
            if (low26 == 0)
                high26 = 0;
            buf2[2 - i] = (high26 + low26) / 2;
            int high9 = (int) high[0];
            int low9 = (int) low[0];
            for (int j = 1; j < 8 - i; j++) {
                high9 = Math.max(high9, (int) high[j]);
                if (low[j] != 0f)
                    low9 = Math.min(low9, (int) low[j]);
            }
            if (low9 == 0)
                high9 = 0;
            buf1[2 - i] = (high9 + low9) / 2;
        }
        // The bound keeps the 52-bar window that starts at bar i, which reaches bar i + 51, inside
        // the first bars entries.
        for (int i = 0; i < bars - 58; i++) {
            int high26 = (int) high[i];
            int low26 = (int) low[i];
            for (int j = 1; j < 26; j++) {
                high26 = Math.max(high26, (int) high[j + i]);
                if (low[j + i] != 0f)
                    low26 = Math.min(low26, (int) low[j + i]);
            }
            if (low26 == 0)
                high26 = 0;
            int baseLine = (high26 + low26) / 2;
            int high9 = (int) high[i];
            int low9 = (int) low[i];
            for (int j = 1; j < 9; j++) {
                high9 = Math.max(high9, (int) high[j + i]);
                if (low[j + i] != 0f)
                    low9 = Math.min(low9, (int) low[j + i]);
            }
            if (low9 == 0)
                high9 = 0;
            int conversionLine = (high9 + low9) / 2;
            // The blend stays 0 if either midpoint is 0, so a missing range never halves the other
            // line.
            if (baseLine != 0 && conversionLine != 0)
                buf3[i] = (baseLine + conversionLine) / 2;
            else
                buf3[i] = 0f;
            int period52High = (int) high[i];
            int period52Low = (int) low[i];
            // The 52-bar extremes take every bar, zeros included; for positive prices, one missing
            // low in the window drives period52Low and the result to 0.
            for (int j = 1; j < 52; j++) {
                period52High = Math.max(period52High, (int) high[j + i]);
                period52Low = Math.min(period52Low, (int) low[j + i]);
            }
            if (period52Low == 0)
                period52High = 0;
            buf4[i] = (period52High + period52Low) / 2;
        }
    }

    /**
     * Builds running means of the non-zero closes over 6, 13, 26, 39 and 52 bars starting at bar
     * i, written to buf1 to buf5 at slot i + 3. Each block extends the sum left by the block
     * before it. That works because the guards bars - 13, bars - 26, bars - 39 and bars - 52 are
     * nested, so a later block runs only when every earlier block has run.
     */
    private static void computeAverages(float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        for (int i = 0; i < bars - 5; i++) {
            // The sum and count keep growing, so each longer average includes the shorter windows
            float sum = close[i];
            // close[i] is counted only when non-zero, so a missing close adds 0 to the sum without
            // lowering the mean: closes 10, 0, 12, 14, 0, 16 give 52 / 4 = 13.
            int count = 0;
            if (sum != 0f)
                count++;
            for (int j = 1; j < 6; j++) {
                if (close[i + j] != 0f) {
                    sum += close[i + j];
                    count++;
                }
            }
            // A window made only of missing closes leaves its slot at the cleared 0.
            if (count != 0)
                buf1[i + 3] = sum / count;
            if (i < bars - 13) {
                for (int j = 6; j < 13; j++) {
                    if (close[i + j] != 0f) {
                        sum += close[i + j];
                        count++;
                    }
                }
                if (count != 0)
                    buf2[i + 3] = sum / count;
            }
            if (i < bars - 26) {
                for (int j = 13; j < 26; j++) {
                    if (close[i + j] != 0f) {
                        sum += close[i + j];
                        count++;
                    }
                }
                if (count != 0)
                    buf3[i + 3] = sum / count;
            }
            if (i < bars - 39) {
                for (int j = 26; j < 39; j++) {
                    if (close[i + j] != 0f) {
                        sum += close[i + j];
                        count++;
                    }
                }
                if (count != 0)
                    buf4[i + 3] = sum / count;
            }
            if (i < bars - 52) {
                for (int j = 39; j < 52; j++) {
                    if (close[i + j] != 0f) {
                        sum += close[i + j];
                        count++;
                    }
                }
                if (count != 0)
                    buf5[i + 3] = sum / count;
            }
        }
        // Slots 2, 1 and 0 reuse one running sum over windows from bar 0 that are i bars shorter:
        // for slot 2 (i = 1) the five windows end at bars 4, 11, 24, 37 and 50.
        for (int i = 1; i <= 3; i++) {
            float sum = close[0];
            int count = 0;
            if (sum != 0f)
                count++;
            for (int j = 1; j < 6 - i; j++) {
                if (close[j] != 0f) {
                    sum += close[j];
                    count++;
                }
            }
            if (count != 0)
                buf1[3 - i] = sum / count;
            // Each range starts where the previous one stopped, so no close enters the sum twice.
            for (int j = 6 - i; j < 13 - i; j++) {
                if (close[j] != 0f) {
                    sum += close[j];
                    count++;
                }
            }
            if (count != 0)
                buf2[3 - i] = sum / count;
            for (int j = 13 - i; j < 26 - i; j++) {
                if (close[j] != 0f) {
                    sum += close[j];
                    count++;
                }
            }
            if (count != 0)
                buf3[3 - i] = sum / count;
            for (int j = 26 - i; j < 39 - i; j++) {
                if (close[j] != 0f) {
                    sum += close[j];
                    count++;
                }
            }
            if (count != 0)
                buf4[3 - i] = sum / count;
            for (int j = 39 - i; j < 52 - i; j++) {
                if (close[j] != 0f) {
                    sum += close[j];
                    count++;
                }
            }
            if (count != 0)
                buf5[3 - i] = sum / count;
        }
    }

    /**
     * Writes a 20-bar mean of the non-zero closes to buf5, with bands at plus and minus one
     * standard deviation in buf1 and buf2 and at plus and minus two in buf3 and buf4. The mean
     * pass must finish first, because the deviation pass reads buf5 at the same slot to centre
     * each window.
     */
    private static void computeDeviationBands(float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        // Slot i + 3 receives the mean of bars i to i + 19.
        for (int i = 0; i < bars - 23; i++) {
            float sum20 = close[i];
            int count20 = 0;
            if (sum20 != 0f)
                count20++;
            for (int j = 1; j < 20; j++) {
                if (close[i + j] != 0f) {
                    sum20 += close[i + j];
                    count20++;
                }
            }
            if (count20 != 0)
                buf5[i + 3] = sum20 / count20;
        }
        // Slot 3 - i takes bars 0 to 19 - i, so slot 2 averages 19 bars and slot 0 averages 17.
        for (int i = 1; i <= 3; i++) {
            float sum20 = close[0];
            int count20 = 0;
            if (sum20 != 0f)
                count20++;
            for (int j = 1; j < 20 - i; j++) {
                if (close[j] != 0f) {
                    sum20 += close[j];
                    count20++;
                }
            }
            if (count20 != 0)
                buf5[3 - i] = sum20 / count20;
        }
        for (int i = 0; i < bars - 23; i++) {
            float deviation = 0f;
            int count = 0;
            // Squared distances from the mean of the same 20 bars are summed over the non-zero
            // closes and divided by their count. Closes of 8 and 12 around a mean of 10 give
            // sqrt((4 + 4) / 2) = 2, so the four bands are 12, 8, 14 and 6.
            for (int j = 0; j < 20; j++) {
                if (close[i + j] != 0f && buf5[i + OFFSET] != 0f) {
                    deviation += (close[i + j] - buf5[i + OFFSET]) * (close[i + j] - buf5[i + OFFSET]);
                    count++;
                }
            }
            // A zero mean means the window had no closes, and the four band slots then keep 0.
            if (count != 0 && buf5[i + OFFSET] != 0f) {
                deviation = (float) Math.sqrt(deviation / count);
                buf1[i + OFFSET] = buf5[i + OFFSET] + deviation;
                buf2[i + OFFSET] = buf5[i + OFFSET] - deviation;
                buf3[i + OFFSET] = buf5[i + OFFSET] + deviation * 2;
                buf4[i + OFFSET] = buf5[i + OFFSET] - deviation * 2;
            }
        }
        for (int i = 1; i <= 3; i++) {
            float deviation = 0f;
            int count = 0;
            // The shortened range matches the one used for buf5[3 - i], so each band is centred on
            // the mean of exactly the bars it measures.
            for (int j = 0; j < 20 - i; j++) {
                if (close[j] != 0f && buf5[3 - i] != 0f) {
                    deviation += (close[j] - buf5[3 - i]) * (close[j] - buf5[3 - i]);
                    count++;
                }
            }
            if (count != 0 && buf5[3 - i] != 0f) {
                deviation = (float) Math.sqrt(deviation / count);
                buf1[3 - i] = buf5[3 - i] + deviation;
                buf2[3 - i] = buf5[3 - i] - deviation;
                buf3[3 - i] = buf5[3 - i] + deviation * 2;
                buf4[3 - i] = buf5[3 - i] - deviation * 2;
            }
        }
    }

    /**
     * Trails a level that flips sides when price breaches it. Under trend 0 the level sits below
     * the bars and is pulled up toward the highest high; under trend 1 it sits above and is pulled
     * down toward the lowest low. buf1 and buf5 come from one run over all bars. buf2 and buf3
     * hold the level at bar n from fresh runs limited to 26 and 13 bars ending at n.
     */
    private static void computeTrendLevels(float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        // If no two adjacent complete bars exist, startBar stays at bars - 1 and the state stays
        // zero, so the walk then begins at bars - 2 from a level of 0.
        int startBar = bars - 1;
        float sarValue = 0f;
        float acceleration = 0.02f;
        float highestSinceTrend = 0f;
        float lowestSinceTrend = 0f;
        int trend = 0;
        // Start from the oldest pair of complete bars and walk towards index 0
        for (int i = bars - 2; i >= 0; i--) {
            // The level starts at the seed bar's low, and the extremes span both bars of the pair,
            // with trend 0 placing the level under price.
            if (low[i] != 0f && low[i + 1] != 0f && high[i] != 0f && high[i + 1] != 0f) {
                sarValue = low[i];
                startBar = i;
                highestSinceTrend = Math.max(high[i], high[i + 1]);
                lowestSinceTrend = Math.min(low[i], low[i + 1]);
                break;
            }
        }
        // Bars with a zero high or low are skipped and keep 0 in buf1 and buf5, and the seed bar
        // itself receives no output.
        for (int i = startBar - 1; i >= 0; i--) {
            if (high[i] != 0f && low[i] != 0f) {
                // A high above the level ends trend 1: the level jumps to that phase's lowest low,
                // acceleration drops back to 0.02, and both extremes restart from this bar, with
                // no pull applied on the flip bar.
                if (trend != 0 && high[i] > sarValue) {
                    trend = 0;
                    acceleration = 0.02f;
                    sarValue = lowestSinceTrend;
                    lowestSinceTrend = low[i];
                    highestSinceTrend = high[i];
                } else if (trend == 0 && low[i] < sarValue) {
                    trend = 1;
                    acceleration = 0.02f;
                    sarValue = highestSinceTrend;
                    highestSinceTrend = high[i];
                    lowestSinceTrend = low[i];
                } else {
                    // The test runs before the extremes are widened, so it compares the bar with
                    // the old extreme; widening first would stop any new high or low from ever
                    // counting.
                    if (trend != 0 ? low[i] < lowestSinceTrend : high[i] > highestSinceTrend)
                        acceleration += 0.02f;
                    highestSinceTrend = Math.max(highestSinceTrend, high[i]);
                    lowestSinceTrend = Math.min(lowestSinceTrend, low[i]);
                    // Each new extreme adds 0.02 to the acceleration, and the cap stops it at 0.2.
                    // The level moves that fraction of its gap to the extreme: a level of 100 with
                    // an extreme of 110 and an acceleration of 0.04 becomes 100.4.
                    if (acceleration > 0.2f)
                        acceleration = 0.2f;
                    if (trend != 0)
                        sarValue += (lowestSinceTrend - sarValue) * acceleration;
                    else
                        sarValue += (highestSinceTrend - sarValue) * acceleration;
                }
                // buf5 is 1 while the level sits above price (trend 1) and -1 while it sits below.
                buf1[i] = sarValue;
                if (trend != 0)
                    buf5[i] = 1f;
                else
                    buf5[i] = -1f;
            }
        }
        // For each n the state is reset and rebuilt from bars n to n + 25 only, so buf2[n] ignores
        // older history; barIdx starts at n + 25 so that bar can serve as the older half of a
        // pair.
        for (int n = 0; n < bars - 26; n++) {
            int barIdx = n + 25;
            sarValue = 0f;
            acceleration = 0.02f;
            highestSinceTrend = 0f;
            lowestSinceTrend = 0f;
            trend = 0;
            // If no complete pair is found, barIdx stays n + 25 and the walk runs from a level of
            // 0.
            for (int i = barIdx - 1; i >= n; i--) {
                if (low[i] != 0f && low[i + 1] != 0f && high[i] != 0f && high[i + 1] != 0f) {
                    sarValue = low[i];
                    barIdx = i;
                    highestSinceTrend = Math.max(high[i], high[i + 1]);
                    lowestSinceTrend = Math.min(low[i], low[i + 1]);
                    break;
                }
            }
            for (int i = barIdx - 1; i >= n; i--) {
                if (high[i] != 0f && low[i] != 0f) {
                    if (trend != 0 && high[i] > sarValue) {
                        trend = 0;
                        acceleration = 0.02f;
                        sarValue = lowestSinceTrend;
                        lowestSinceTrend = low[i];
                        highestSinceTrend = high[i];
                    } else if (trend == 0 && low[i] < sarValue) {
                        trend = 1;
                        acceleration = 0.02f;
                        sarValue = highestSinceTrend;
                        highestSinceTrend = high[i];
                        lowestSinceTrend = low[i];
                    } else {
                        if (trend != 0 ? low[i] < lowestSinceTrend : high[i] > highestSinceTrend)
                            acceleration += 0.02f;
                        highestSinceTrend = Math.max(highestSinceTrend, high[i]);
                        lowestSinceTrend = Math.min(lowestSinceTrend, low[i]);
                        if (acceleration > 0.2f)
                            acceleration = 0.2f;
                        if (trend != 0)
                            sarValue += (lowestSinceTrend - sarValue) * acceleration;
                        else
                            sarValue += (highestSinceTrend - sarValue) * acceleration;
                    }
                }
            }
            // If bar n is incomplete the walk skips it, so buf2[n] holds the level of the newest
            // complete bar in the window.
            buf2[n] = sarValue;
        }
        // The same rebuild runs over the 13 bars n to n + 12, writing buf3.
        for (int n = 0; n < bars - 13; n++) {
            int barIdx = n + 12;
            sarValue = 0f;
            acceleration = 0.02f;
            highestSinceTrend = 0f;
            lowestSinceTrend = 0f;
            trend = 0;
            for (int i = barIdx - 1; i >= n; i--) {
                if (low[i] != 0f && low[i + 1] != 0f && high[i] != 0f && high[i + 1] != 0f) {
                    sarValue = low[i];
                    barIdx = i;
                    highestSinceTrend = Math.max(high[i], high[i + 1]);
                    lowestSinceTrend = Math.min(low[i], low[i + 1]);
                    break;
                }
            }
            for (int i = barIdx - 1; i >= n; i--) {
                if (high[i] != 0f && low[i] != 0f) {
                    if (trend != 0 && high[i] > sarValue) {
                        trend = 0;
                        acceleration = 0.02f;
                        sarValue = lowestSinceTrend;
                        lowestSinceTrend = low[i];
                        highestSinceTrend = high[i];
                    } else if (trend == 0 && low[i] < sarValue) {
                        trend = 1;
                        acceleration = 0.02f;
                        sarValue = highestSinceTrend;
                        highestSinceTrend = high[i];
                        lowestSinceTrend = low[i];
                    } else {
                        if (trend != 0 ? low[i] < lowestSinceTrend : high[i] > highestSinceTrend)
                            acceleration += 0.02f;
                        highestSinceTrend = Math.max(highestSinceTrend, high[i]);
                        lowestSinceTrend = Math.min(lowestSinceTrend, low[i]);
                        if (acceleration > 0.2f)
                            acceleration = 0.2f;
                        if (trend != 0)
                            sarValue += (lowestSinceTrend - sarValue) * acceleration;
                        else
                            sarValue += (highestSinceTrend - sarValue) * acceleration;
                    }
                }
            }
            buf3[n] = sarValue;
        }
    }

    /**
     * Fills five series scaled by 100, with negative markers for missing data. buf1 comes from
     * close changes over 9 steps, buf2 and buf3 from the close's place inside 5-bar high-low
     * ranges, buf4 from a three-slot average of buf3, and buf5 from the close's place below the
     * 20-bar high. buf4 must run after buf3, since it reads buf3's finished slots and -100
     * markers.
     */
    private static void computeOscillators(float[] open, float[] high, float[] low, float[] close,
            float[] buf1, float[] buf2, float[] buf3, float[] buf4, float[] buf5, int bars) {
        float gain9Total = 0f;
        float loss9Total = 0f;
        float upperBand = 0f;
        float lowerBand = 0f;
        float earlierUpperBand1 = 0f;
        float earlierLowerBand2 = 0f;
        float earlierLowerBand1 = 0f;
        float earlierUpperBand2 = 0f;
        int gainCount = 0;
        int lossCount = 0;
        for (int i = 0; i < bars - 13; i++) {
            gain9Total = 0f;
            loss9Total = 0f;
            gainCount = 0;
            lossCount = 0;
            // upperBand holds the change from the next-older close to this one, so the window at
            // bar i spans closes i to i + 9.
            for (int j = 0; j < 9; j++) {
                if (close[i + j] != 0f && close[i + j + 1] != 0f) {
                    upperBand = close[i + j] - close[i + j + 1];
                    if (upperBand > 0) {
                        gainCount++;
                        gain9Total += upperBand;
                    } else if (upperBand < 0) {
                        lossCount++;
                        loss9Total -= upperBand;
                    }
                }
            }
            // -100 flags a window with no usable change, 0 one that only fell, and 100 one that
            // never fell or fell by at most 0.01 in total. Otherwise the value is gains over total
            // movement: gains of 6 and losses of 2 give 75.
            if (gainCount == 0) {
                if (lossCount == 0)
                    buf1[i + OFFSET] = -100f;
                else
                    buf1[i + OFFSET] = 0f;
            } else if (lossCount == 0 || !(loss9Total > 0.01f))
                buf1[i + OFFSET] = 100f;
            else
                buf1[i + OFFSET] = 100f * (gain9Total / (gain9Total + loss9Total));
        }
        for (int i = 1; i <= 3; i++) {
            gain9Total = 0f;
            loss9Total = 0f;
            gainCount = 0;
            lossCount = 0;
            // Slot 3 - i uses 9 - i changes from bar 0. The general case divides the average gain
            // per rising step by that average plus the average loss per falling step, so gains of
            // 6 over 3 steps and losses of 2 over 2 steps give 2 / (2 + 1) * 100, about 66.7.
            for (int j = 0; j < 9 - i; j++) {
                if (close[j] != 0f && close[j + 1] != 0f) {
                    upperBand = close[j] - close[j + 1];
                    if (upperBand > 0) {
                        gainCount++;
                        gain9Total += upperBand;
                    } else if (upperBand < 0) {
                        lossCount++;
                        loss9Total -= upperBand;
                    }
                }
            }
            if (gainCount == 0) {
                if (lossCount == 0)
                    buf1[3 - i] = -100f;
                else
                    buf1[3 - i] = 0f;
            } else if (lossCount == 0 || !(loss9Total > 0.01f))
                buf1[3 - i] = 100f;
            else
                buf1[3 - i] = (gain9Total / gainCount) / (gain9Total / gainCount + loss9Total / lossCount) * 100f;
        }
        for (int i = 0; i < bars - 8; i++) {
            upperBand = high[i];
            lowerBand = low[i];
            // A zero close, high or low at bar i gives -100. Otherwise the close is placed within
            // the range of bars i to i + 4, so a close of 15 in a range from 10 to 20 gives 50.
            if (close[i] != 0f && upperBand != 0f && lowerBand != 0f) {
                for (int j = 1; j < 5; j++) {
                    if (high[i + j] > upperBand)
                        upperBand = high[i + j];
                    if (low[i + j] < lowerBand)
                        lowerBand = low[i + j];
                }
                buf2[i + 3] = (close[i] - lowerBand) / (upperBand - lowerBand) * 100f;
            } else
                buf2[i + 3] = -100f;
        }
        for (int i = 1; i <= 3; i++) {
            upperBand = high[0];
            lowerBand = low[0];
            if (close[0] != 0f && upperBand != 0f && lowerBand != 0f) {
                // Slot 3 - i uses bars 0 to 4 - i, always with the close of bar 0.
                for (int j = 1; j < 5 - i; j++) {
                    if (high[j] > upperBand)
                        upperBand = high[j];
                    if (low[j] < lowerBand)
                        lowerBand = low[j];
                }
                buf2[3 - i] = (close[0] - lowerBand) / (upperBand - lowerBand) * 100f;
            } else
                buf2[3 - i] = -100f;
        }
        // The two previous ranges start at zero, so the walk below scores -100 until two real
        // ranges have been seen.
        earlierUpperBand1 = 0f;
        earlierLowerBand2 = 0f;
        earlierLowerBand1 = 0f;
        earlierUpperBand2 = 0f;
        // Walking from old to new leaves the range of bar i + 1 in the ...1 pair and that of bar i
        // + 2 in the ...2 pair when bar i is scored.
        for (int i = bars - 8; i >= 0; i--) {
            upperBand = high[i];
            lowerBand = low[i];
            // Zero lows are skipped, but highs are taken as they are.
            for (int j = 1; j < 5; j++) {
                if (upperBand < high[i + j])
                    upperBand = high[i + j];
                if (low[i + j] != 0f && lowerBand > low[i + j])
                    lowerBand = low[i + j];
            }
            // Three closes and three ranges are summed, which smooths the close's position over
            // bars i to i + 2; the two oldest passes still see zero earlier ranges and get -100.
            if (close[i] != 0f && close[i + 1] != 0f && close[i + 2] != 0f &&
                    upperBand != 0f && lowerBand != 0f &&
                    earlierUpperBand1 != 0f && earlierLowerBand1 != 0f && earlierUpperBand2 != 0f && earlierLowerBand2 != 0f)
                buf3[i + OFFSET] = (close[i] + close[i + 1] + close[i + 2] - lowerBand - earlierLowerBand1
                        - earlierLowerBand2)
                        / (upperBand + earlierUpperBand1 + earlierUpperBand2 - lowerBand - earlierLowerBand1 - earlierLowerBand2)
                        * 100f;
            else
                buf3[i + OFFSET] = -100f;
            // The older pair must shift first, or the range of bar i + 1 would be overwritten
            // before it moves into the i + 2 pair.
            earlierUpperBand2 = earlierUpperBand1;
            earlierUpperBand1 = upperBand;
            earlierLowerBand2 = earlierLowerBand1;
            earlierLowerBand1 = lowerBand;
        }
        upperBand = 0f;
        earlierUpperBand1 = 0f;
        earlierUpperBand2 = 0f;
        lowerBand = 0f;
        earlierLowerBand2 = 0f;
        earlierLowerBand1 = 0f;
        // Windows on bar 0 shrink from bars 0 to 4 down to bar 0 alone. The passes for i = 4 and 3
        // only fill the two earlier ranges, which slot 2 then combines with the range of bars 0 to
        // 2.
        for (int i = 4; i >= 0; i--) {
            upperBand = high[0];
            lowerBand = low[0];
            for (int j = 0; j <= i; j++) {
                if (upperBand < high[j])
                    upperBand = high[j];
                if (low[j] != 0f && lowerBand > low[j])
                    lowerBand = low[j];
            }
            if (i < 3) {
                if (close[0] != 0f && close[1] != 0f && close[2] != 0f &&
                        upperBand != 0f && lowerBand != 0f &&
                        earlierUpperBand2 != 0f && earlierLowerBand1 != 0f && earlierUpperBand1 != 0f && earlierLowerBand2 != 0f)
                    buf3[i] = (close[0] + close[1] + close[2] - lowerBand - earlierLowerBand1 - earlierLowerBand2)
                            / (upperBand + earlierUpperBand2 + earlierUpperBand1 - lowerBand - earlierLowerBand1 - earlierLowerBand2)
                            * 100f;
                else
                    buf3[i] = -100f;
            }
            // The upper pair shifts the other way round from the lower pair, but the formula uses
            // only the sum of each pair, so the result is unchanged.
            earlierUpperBand1 = earlierUpperBand2;
            earlierUpperBand2 = upperBand;
            earlierLowerBand2 = earlierLowerBand1;
            earlierLowerBand1 = lowerBand;
        }
        // Averages buf3 over slots i + 3 to i + 5, skipping -100 markers in the two older slots,
        // and gives -100 if slot i + 3 is itself a marker. Values of 40, -100 and 60 give (40 +
        // 60) / 2 = 50.
        for (int i = 0; i < bars - 14; i++) {
            float stochasticSum = buf3[i + OFFSET];
            if (stochasticSum != -100.0) {
                int validCount = 1;
                for (int j = 1; j < 3; j++) {
                    if (buf3[i + j + OFFSET] != -100.0) {
                        validCount++;
                        stochasticSum += buf3[i + j + OFFSET];
                    }
                }
                if (validCount != 0)
                    buf4[i + OFFSET] = (stochasticSum / validCount);
                else
                    buf4[i + OFFSET] = -100f;
            } else
                buf4[i + OFFSET] = -100f;
        }
        // Every shortened window starts at buf3[3]: slot 2 averages buf3[3] and buf3[4], while
        // slots 1 and 0 take buf3[3] alone, because j < 3 - i allows no step when i is 2 or 3.
        for (int i = 1; i <= 3; i++) {
            float stochasticSum = buf3[3];
            if (stochasticSum != -100.0) {
                int validCount = 1;
                for (int j = 1; j < 3 - i; j++) {
                    if (buf3[OFFSET + j] != -100.0) {
                        validCount++;
                        stochasticSum += buf3[OFFSET + j];
                    }
                }
                if (validCount != 0)
                    buf4[3 - i] = (stochasticSum / validCount);
                else
                    buf4[3 - i] = -100f;
            } else
                buf4[3 - i] = -100f;
        }
        // Places the close below the high of bars i to i + 19 as a negative share of the range, so
        // a close of 15 in a range from 10 to 20 gives -50. -200 flags a zero close, high or low
        // at bar i, outside the -100 to 0 span of closes that lie inside the range.
        for (int i = 0; i < bars - 23; i++) {
            upperBand = high[i];
            lowerBand = low[i];
            if (close[i] != 0f && upperBand != 0f && lowerBand != 0f) {
                for (int j = 1; j < 20; j++) {
                    if (high[i + j] > upperBand)
                        upperBand = high[i + j];
                    if (low[i + j] < lowerBand)
                        lowerBand = low[i + j];
                }
                buf5[i + 3] = (close[i] - upperBand) / (upperBand - lowerBand) * 100f;
            } else
                buf5[i + 3] = -200.0f;
        }
        // Slot 3 - i uses bars 0 to 19 - i, always with the close of bar 0.
        for (int i = 1; i <= 3; i++) {
            upperBand = high[0];
            lowerBand = low[0];
            if (close[0] != 0f && upperBand != 0f && lowerBand != 0f) {
                for (int j = 1; j < 20 - i; j++) {
                    if (high[j] > upperBand)
                        upperBand = high[j];
                    if (low[j] < lowerBand)
                        lowerBand = low[j];
                }
                buf5[3 - i] = (close[0] - upperBand) / (upperBand - lowerBand) * 100f;
            } else
                buf5[3 - i] = -200.0f;
        }
    }
}
