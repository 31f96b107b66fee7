/*
 * Backtests a screening rule over a window of daily prices and saves the results for one save
 * slot. The calculator's simulateAll supplies a day-by-stock match grid. For each match the method
 * opens a long or short trade at a close or open price, then walks toward day index 0 (the latest
 * day), checking open, intraday high/low and close prices against holding-period, profit and loss
 * thresholds chosen by store.exitRule. Running sums give the overall trade count, average holding
 * days and average price ratio, which are written into the same store that is returned. The trades
 * are then regrouped by signal day into a summary table and one detail table per day, serialized
 * to files under a tmp directory named after store.slot; if a write fails, those files are deleted
 * and an error dialog is shown.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

class TradeSimulator {
    /**
     * Price arrays are indexed [stock][day], and day 0 is the latest loaded day, so a later day
     * has a smaller index and moving forward in time means counting down. Because of the indexing,
     * days must not exceed the day columns of the price arrays or of app.tableDates, and match
     * needs at least days rows of app.tableStockCount entries. The method changes the passed store
     * and returns that same object.
     */
    static SaveSlotStore simulate(FrameState app, SaveSlotStore store, int days) {
        // Local aliases of the app's price tables, each indexed [stock][day]. A zero value is
        // treated throughout as no price for that day.
        float[][] opens = app.opens;
        float[][] highs = app.highs;
        float[][] lows = app.lows;
        float[][] closes = app.closes;
        // match[day][stock] is true where the screen fires for that stock on that day; it is only
        // read here.
        boolean[][] match = app.screener.calculator.simulateAll(store, days);
        // Running totals over closed trades only. ratioSum adds exit/entry for longs and 2 -
        // exit/entry for shorts, closedCount counts exits, and daySum adds entry day index minus
        // exit day index.
        float ratioSum = 0.0f;
        int closedCount = 0;
        int daySum = 0;
        // Counts the signals taken on each day. It later sizes the per-day trade arrays, so it is
        // bumped exactly once for every trade added to trades.
        int[] selectedPerDay = new int[days];
        // With an open entry (entryTiming 2) the exit search starts on the entry day itself,
        // because the rest of that session is still ahead. With a close entry it starts on the
        // next day, one index lower.
        int exitSearchStart = store.entryTiming == 2 ? 0 : -1;
        // Each Viewport is one trade. rowIndex is the stock, colIndex the signal day, selected is
        // true for a long, width is the entry day index and height is the exit day index. For
        // longs scrollRatio holds the entry price and zoomRatio the exit price; shorts swap the
        // two.
        ArrayList<Viewport> trades = new ArrayList<Viewport>();
        // Long side: a profit exit comes at entry × profitRatio or above, and a loss exit at entry
        // × lossRatio or below.
        if (store.buying) {
            int day;
            int stock;
            // Signals on day 0 get no exit search because no later day exists. With entryTiming 1
            // the entry is day 0's close. Otherwise the entry would fall on a day not in the
            // arrays, so only a zero exit price is recorded. Unlike later days, these signals are
            // counted whatever their prices.
            if (store.entryTiming == 1) {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    if (!match[0][stock]) continue;
                    ++selectedPerDay[0];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = 0;
                    trade.selected = store.buying;
                    trade.scrollRatio = closes[stock][0];
                    trade.width = 0;
                    trades.add(trade);
                }
            } else {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    if (!match[0][stock]) continue;
                    ++selectedPerDay[0];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = 0;
                    trade.selected = store.buying;
                    trade.zoomRatio = 0.0f;
                    trade.width = 0;
                    trades.add(trade);
                }
            }
            // Days 1 and up have at least one later day, so an exit can be searched for.
            for (day = 1; day < days; ++day) {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    // Skips a signal whose entry bar has a zero price. For entryTiming 1 that is
                    // the same day's close; otherwise it is the next day's close or open. Skipped
                    // signals are not counted in selectedPerDay.
                    if (!match[day][stock] || !(store.entryTiming == 1 && closes[stock][day] != 0.0f || day - 1 >= 0 && store.entryTiming != 1 && closes[stock][day - 1] != 0.0f && opens[stock][day - 1] != 0.0f)) continue;
                    boolean noEntry = false;
                    ++selectedPerDay[day];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = day;
                    trade.selected = store.buying;
                    // entryTiming 1 enters at the signal day's close, 2 enters at the next day's
                    // open (index day - 1), and any other value enters at the next day's close.
                    // For example, a signal on day 5 with entryTiming 3 enters at closes[stock][4]
                    // with width 4.
                    if (store.entryTiming == 1) {
                        trade.scrollRatio = closes[stock][day];
                        trade.width = day;
                    } else if (store.entryTiming == 2) {
                        if (day - 1 >= 0) {
                            trade.scrollRatio = opens[stock][day - 1];
                            trade.width = day - 1;
                        } else {
                            noEntry = true;
                        }
                    } else if (day - 1 >= 0) {
                        trade.scrollRatio = closes[stock][day - 1];
                        trade.width = day - 1;
                    } else {
                        noEntry = true;
                    }
                    // Walk on through the days after the entry (down to 0, the latest) until one of the configured conditions matches
                    for (int t = trade.width + exitSearchStart; t >= 0 && !noEntry; --t) {
                        // Checks run in the order prices appear within a session: open first, then
                        // intraday high/low, then close, and the first hit ends the search. This
                        // check exits at the open once the trade has been held holdingDays days,
                        // counting the entry and exit days both: entry on day 6 and t of 4 gives 6
                        // - 4 + 1 = 3. With an open entry and holdingDays 1 it is skipped on the
                        // entry day, so the trade cannot exit at the same open it entered.
                        if ((store.exitRule == 1 || store.exitRule == 3 || store.exitRule == 5 || store.exitRule == 7) && opens[stock][t] != 0.0f && trade.width - t + 1 >= store.holdingDays && (store.entryTiming != 2 || store.holdingDays != 1 || t != trade.width + exitSearchStart)) {
                            trade.zoomRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // A gap up to the profit target exits at the open price, which may be
                        // above the target. With entry 1000 and profitRatio 1.1 the target is
                        // 1100, and an open of 1130 exits at 1130 for a ratio of 1.13.
                        if ((store.exitRule == 1 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && opens[stock][t] != 0.0f && opens[stock][t] >= trade.scrollRatio * store.profitRatio) {
                            trade.zoomRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // A gap down to the stop level exits at the open, which can be below the
                        // stop. Rule 2 uses this check even though its other checks are
                        // close-based.
                        if ((store.exitRule == 1 || store.exitRule == 2 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && opens[stock][t] != 0.0f && opens[stock][t] <= trade.scrollRatio * store.lossRatio) {
                            trade.zoomRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // Intraday touches. When the low and the high both cross in one bar, the
                        // order of the checks decides the outcome: rules 5 and 6 assume the stop
                        // was hit first. The exit price is the threshold itself, truncated to a
                        // whole number, so entry 1000 with lossRatio 0.95 exits at 950.
                        if (store.exitRule == 5 || store.exitRule == 6) {
                            if (lows[stock][t] != 0.0f && lows[stock][t] <= trade.scrollRatio * store.lossRatio) {
                                trade.zoomRatio = (int)(trade.scrollRatio * store.lossRatio);
                                trade.height = t;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                            if (highs[stock][t] != 0.0f && highs[stock][t] >= trade.scrollRatio * store.profitRatio) {
                                trade.zoomRatio = (int)(trade.scrollRatio * store.profitRatio);
                                trade.height = t;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 7 || store.exitRule == 8) {
                            if (highs[stock][t] != 0.0f && highs[stock][t] >= trade.scrollRatio * store.profitRatio) {
                                trade.zoomRatio = (int)(trade.scrollRatio * store.profitRatio);
                                trade.height = t;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                            if (lows[stock][t] != 0.0f && lows[stock][t] <= trade.scrollRatio * store.lossRatio) {
                                trade.zoomRatio = (int)(trade.scrollRatio * store.lossRatio);
                                trade.height = t;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 1 || store.exitRule == 2) {
                            if (lows[stock][t] != 0.0f && lows[stock][t] <= trade.scrollRatio * store.lossRatio) {
                                trade.zoomRatio = (int)(trade.scrollRatio * store.lossRatio);
                                trade.height = t;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 3) {
                            if (t > 0 && (highs[stock][t] != 0.0f && highs[stock][t] >= trade.scrollRatio * store.profitRatio || lows[stock][t] != 0.0f && lows[stock][t] <= trade.scrollRatio * store.lossRatio)) {
                                trade.zoomRatio = (int)opens[stock][t - 1];
                                trade.height = t - 1;
                                ratioSum += trade.zoomRatio / trade.scrollRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 4 && (highs[stock][t] != 0.0f && highs[stock][t] >= trade.scrollRatio * store.profitRatio || lows[stock][t] != 0.0f && lows[stock][t] <= trade.scrollRatio * store.lossRatio)) {
                            trade.zoomRatio = (int)closes[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // Close-based time exit for rules 2, 4, 6 and 8. It counts held days the
                        // same way as the open-based time exit.
                        if ((store.exitRule == 2 || store.exitRule == 4 || store.exitRule == 6 || store.exitRule == 8) && closes[stock][t] != 0.0f && trade.width - t + 1 >= store.holdingDays) {
                            trade.zoomRatio = closes[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // Rule 2 also exits at the close when the close reaches the profit target
                        // or, in the next check, falls to the stop.
                        if (store.exitRule == 2 && closes[stock][t] != 0.0f && closes[stock][t] >= trade.scrollRatio * store.profitRatio) {
                            trade.zoomRatio = closes[stock][t];
                            trade.height = t;
                            ratioSum += trade.zoomRatio / trade.scrollRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // If no check fires on day t, the search moves one day later. If it passes
                        // day 0 without a hit, this method sets no exit price or exit day, and
                        // closedCount is not bumped.
                        if (store.exitRule != 2 || closes[stock][t] == 0.0f || !(closes[stock][t] <= trade.scrollRatio * store.lossRatio)) continue;
                        trade.zoomRatio = closes[stock][t];
                        trade.height = t;
                        ratioSum += trade.zoomRatio / trade.scrollRatio;
                        ++closedCount;
                        daySum += trade.width - trade.height;
                        break;
                    }
                    // Every trade is kept, closed or open, so the per-day tables list all signals
                    // taken.
                    trades.add(trade);
                }
            }
        } else {
            // Short side: the same flow, with the entry in zoomRatio and the exit in scrollRatio.
            // Thresholds are mirrored around the entry: profit at entry × (2 - profitRatio) and
            // loss at entry × (2 - lossRatio). Entry 1000 with profitRatio 1.1 and lossRatio 0.95
            // gives a 900 target and a 1050 stop.
            int stock;
            int day;
            // Day 0 signals again get no exit search; the close entry goes into zoomRatio, the
            // short-side entry field.
            if (store.entryTiming == 1) {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    if (!match[0][stock]) continue;
                    ++selectedPerDay[0];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = 0;
                    trade.selected = store.buying;
                    trade.zoomRatio = closes[stock][0];
                    trade.width = 0;
                    trades.add(trade);
                }
            } else {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    if (!match[0][stock]) continue;
                    ++selectedPerDay[0];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = 0;
                    trade.selected = store.buying;
                    trade.zoomRatio = 0.0f;
                    trade.width = 0;
                    trades.add(trade);
                }
            }
            for (day = 1; day < days; ++day) {
                for (stock = 0; stock < app.tableStockCount; ++stock) {
                    // Same missing-price filter as the long side.
                    if (!match[day][stock] || !(store.entryTiming == 1 && closes[stock][day] != 0.0f || day - 1 >= 0 && store.entryTiming != 1 && closes[stock][day - 1] != 0.0f && opens[stock][day - 1] != 0.0f)) continue;
                    boolean noEntry = false;
                    ++selectedPerDay[day];
                    Viewport trade = new Viewport();
                    trade.rowIndex = stock;
                    trade.colIndex = day;
                    trade.selected = store.buying;
                    // Same three entry timings as the long side, storing the entry in zoomRatio.
                    if (store.entryTiming == 1) {
                        trade.zoomRatio = closes[stock][day];
                        trade.width = day;
                    } else if (store.entryTiming == 2) {
                        if (day - 1 >= 0) {
                            trade.zoomRatio = opens[stock][day - 1];
                            trade.width = day - 1;
                        } else {
                            noEntry = true;
                        }
                    } else if (day - 1 >= 0) {
                        trade.zoomRatio = closes[stock][day - 1];
                        trade.width = day - 1;
                    } else {
                        noEntry = true;
                    }
                    // Same backward search with the comparisons mirrored
                    for (int t = trade.width + exitSearchStart; t >= 0 && !noEntry; --t) {
                        // A short adds 2 - exit/entry, so a price fall scores above 1: entry 1000
                        // and exit 900 adds 2 - 0.9 = 1.1, the same as a long that rose 10%.
                        if ((store.exitRule == 1 || store.exitRule == 3 || store.exitRule == 5 || store.exitRule == 7) && opens[stock][t] != 0.0f && trade.width - t + 1 >= store.holdingDays && (store.entryTiming != 2 || store.holdingDays != 1 || t != trade.width + exitSearchStart)) {
                            trade.scrollRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // A gap down to the target is the short's profit exit at the open.
                        if ((store.exitRule == 1 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && opens[stock][t] != 0.0f && opens[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio)) {
                            trade.scrollRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // A gap up to the stop is the short's loss exit at the open.
                        if ((store.exitRule == 1 || store.exitRule == 2 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && opens[stock][t] != 0.0f && opens[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio)) {
                            trade.scrollRatio = opens[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // For a short the high is the loss side, so rules 5 and 6 still test the
                        // stop first.
                        if (store.exitRule == 5 || store.exitRule == 6) {
                            if (highs[stock][t] != 0.0f && highs[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio)) {
                                trade.scrollRatio = (int)(trade.zoomRatio * (2.0f - store.lossRatio));
                                trade.height = t;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                            if (lows[stock][t] != 0.0f && lows[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio)) {
                                trade.scrollRatio = (int)(trade.zoomRatio * (2.0f - store.profitRatio));
                                trade.height = t;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 7 || store.exitRule == 8) {
                            if (lows[stock][t] != 0.0f && lows[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio)) {
                                trade.scrollRatio = (int)(trade.zoomRatio * (2.0f - store.profitRatio));
                                trade.height = t;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                            if (highs[stock][t] != 0.0f && highs[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio)) {
                                trade.scrollRatio = (int)(trade.zoomRatio * (2.0f - store.lossRatio));
                                trade.height = t;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 1 || store.exitRule == 2) {
                            if (highs[stock][t] != 0.0f && highs[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio)) {
                                trade.scrollRatio = (int)(trade.zoomRatio * (2.0f - store.lossRatio));
                                trade.height = t;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 3) {
                            if (t > 0 && (lows[stock][t] != 0.0f && lows[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio) || highs[stock][t] != 0.0f && highs[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio))) {
                                trade.scrollRatio = (int)opens[stock][t - 1];
                                trade.height = t - 1;
                                ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                                ++closedCount;
                                daySum += trade.width - trade.height;
                                break;
                            }
                        } else if (store.exitRule == 4 && (lows[stock][t] != 0.0f && lows[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio) || highs[stock][t] != 0.0f && highs[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio))) {
                            trade.scrollRatio = (int)closes[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // Close-based time exit, counting held days the same way as on the long
                        // side.
                        if ((store.exitRule == 2 || store.exitRule == 4 || store.exitRule == 6 || store.exitRule == 8) && closes[stock][t] != 0.0f && trade.width - t + 1 >= store.holdingDays) {
                            trade.scrollRatio = closes[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        // Rule 2 short exits at the close on a fall to the target or, in the next
                        // check, a rise to the stop.
                        if (store.exitRule == 2 && closes[stock][t] != 0.0f && closes[stock][t] <= trade.zoomRatio * (2.0f - store.profitRatio)) {
                            trade.scrollRatio = closes[stock][t];
                            trade.height = t;
                            ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                            ++closedCount;
                            daySum += trade.width - trade.height;
                            break;
                        }
                        if (store.exitRule != 2 || closes[stock][t] == 0.0f || !(closes[stock][t] >= trade.zoomRatio * (2.0f - store.lossRatio))) continue;
                        trade.scrollRatio = closes[stock][t];
                        trade.height = t;
                        ratioSum += 2.0f - trade.scrollRatio / trade.zoomRatio;
                        ++closedCount;
                        daySum += trade.width - trade.height;
                        break;
                    }
                    trades.add(trade);
                }
            }
        }
        // Uses exactly two decimal places in the default locale's format, so 5.234 shows as 5.23.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        store.tradeCount = closedCount;
        // Adds 1 so both the entry and the exit day count: entry on day 5 and exit on day 3 adds 2
        // to daySum and averages to 3. With zero closed trades the result is 0 instead of a
        // division by zero.
        store.averageDays = closedCount != 0 ? (float)daySum / closedCount + 1.0f : 0.0f;
        // Average of exit/entry for longs and 2 - exit/entry for shorts, so 1.05 means an average
        // 5% gain.
        store.averageRatio = closedCount != 0 ? ratioSum / closedCount : 0.0f;
        // One summary row per signal day: the date, signals taken, trades closed, average return
        // in percent, and average days held with a unit suffix.
        String[][] summaryRows = new String[days][5];
        // Trades regrouped by signal day. Each inner array is sized to that day's signal count,
        // which equals the number of trades with that colIndex.
        Viewport[][] tradesPerDay = new Viewport[days][];
        for (int day = 0; day < days; ++day) {
            tradesPerDay[day] = new Viewport[selectedPerDay[day]];
        }
        int[] filledPerDay = new int[days];
        int[] closedPerDay = new int[days];
        int[] daySumPerDay = new int[days];
        float[] ratioSumPerDay = new float[days];
        // filledPerDay holds the next free slot in each day's array. Trades were added in day
        // order, so each day's array keeps the stock order of the scan.
        for (int m = 0; m < trades.size(); ++m) {
            Viewport trade = trades.get(m);
            tradesPerDay[trade.colIndex][filledPerDay[trade.colIndex]] = trade;
            // Per-day figures are recomputed from the stored prices, not taken from the running
            // sums. Only trades with both prices above a small epsilon and non-negative entry and
            // exit days count; a trade that fails these checks is left out of the averages but
            // still listed.
            if (trade.height >= 0 && trade.width >= 0 && trade.scrollRatio > 1.0E-4f && trade.zoomRatio > 1.0E-4f) {
                daySumPerDay[trade.colIndex] = daySumPerDay[trade.colIndex] + (trade.width - trade.height);
                // Longs add zoomRatio/scrollRatio and shorts add 2 - scrollRatio/zoomRatio, the
                // same formulas used for ratioSum.
                if (trade.selected && trade.scrollRatio > 1.0E-4f) {
                    ratioSumPerDay[trade.colIndex] = ratioSumPerDay[trade.colIndex] + trade.zoomRatio / trade.scrollRatio;
                    ++closedPerDay[trade.colIndex];
                } else if (!trade.selected && trade.zoomRatio > 1.0E-4f) {
                    ratioSumPerDay[trade.colIndex] = ratioSumPerDay[trade.colIndex] + (2.0f - trade.scrollRatio / trade.zoomRatio);
                    ++closedPerDay[trade.colIndex];
                }
            }
            ++filledPerDay[trade.colIndex];
        }
        for (int day = 0; day < days; ++day) {
            summaryRows[day][0] = DateUtil.dayOf(app.tableDates[day]);
            summaryRows[day][1] = "" + selectedPerDay[day];
            summaryRows[day][2] = "" + closedPerDay[day];
            // closedPerDay is an int, so this only tests for at least one closed trade. Days with
            // none show "-" in both average columns.
            if (closedPerDay[day] > 1.0E-5f) {
                // The average ratio is shown as a percent change: a day averaging 1.0523 prints
                // 5.23%.
                summaryRows[day][3] = formatter.format((ratioSumPerDay[day] / closedPerDay[day] - 1.0f) * 100.0f) + "%";
                // Held days are again counted with both entry and exit day included, as in
                // store.averageDays.
                summaryRows[day][4] = formatter.format((float)daySumPerDay[day] / closedPerDay[day] + 1.0f) + "\u65e5";
                continue;
            }
            summaryRows[day][3] = "-";
            summaryRows[day][4] = "-";
        }
        // Write the per-day summary and the per-day detail tables to temporary files
        FileOutputStream file = null;
        try {
            // The file name includes the save slot, so a run replaces that slot's earlier summary
            // file. The per-day files below add the day index as a suffix.
            file = new FileOutputStream("..\\tmp\\_" + store.slot + "_simtmp2_");
            ObjectOutputStream objects = new ObjectOutputStream(file);
            objects.writeObject(summaryRows);
            objects.close();
            file.close();
            for (int day = 0; day < days; ++day) {
                // Seven columns: signal date, stock code, stock name, direction label, entry
                // price, exit price and return in percent. Prices are shown as whole numbers, and
                // a missing price shows as "-".
                String[][] detailRows = new String[selectedPerDay[day]][7];
                for (int t = 0; t < selectedPerDay[day]; ++t) {
                    Viewport trade = tradesPerDay[day][t];
                    detailRows[t][0] = DateUtil.dayOf(app.tableDates[trade.colIndex]);
                    detailRows[t][1] = "" + app.tableCodes[trade.rowIndex];
                    detailRows[t][2] = app.tableNames[trade.rowIndex];
                    // Longs read the entry from scrollRatio and the exit from zoomRatio, with
                    // return exit/entry - 1, so 1000 to 1100 shows 10.00%.
                    if (trade.selected) {
                        detailRows[t][3] = "\u8cb7";
                        if (trade.scrollRatio > 1.0E-4f) {
                            detailRows[t][4] = "" + (int)trade.scrollRatio;
                        } else {
                            detailRows[t][4] = "-";
                        }
                        if (trade.zoomRatio > 1.0E-4f) {
                            detailRows[t][5] = "" + (int)trade.zoomRatio;
                        } else {
                            detailRows[t][5] = "-";
                        }
                        if (trade.scrollRatio > 1.0E-4f && trade.zoomRatio > 1.0E-4f) {
                            detailRows[t][6] = formatter.format((trade.zoomRatio / trade.scrollRatio - 1.0f) * 100.0f) + "%";
                            continue;
                        }
                        detailRows[t][6] = "-";
                        continue;
                    }
                    // Shorts read the entry from zoomRatio and the exit from scrollRatio.
                    detailRows[t][3] = "\u58f2";
                    if (trade.zoomRatio > 1.0E-4f) {
                        detailRows[t][4] = "" + (int)trade.zoomRatio;
                    } else {
                        detailRows[t][4] = "-";
                    }
                    if (trade.scrollRatio > 1.0E-4f) {
                        detailRows[t][5] = "" + (int)trade.scrollRatio;
                    } else {
                        detailRows[t][5] = "-";
                    }
                    if (trade.scrollRatio > 1.0E-4f && trade.zoomRatio > 1.0E-4f) {
                        // Short return is 1 - exit/entry: entry 1000 and exit 900 shows 10.00%.
                        detailRows[t][6] = formatter.format((1.0f - trade.scrollRatio / trade.zoomRatio) * 100.0f) + "%";
                        continue;
                    }
                    detailRows[t][6] = "-";
                }
                // One file per signal day holds that day's detail table.
                file = new FileOutputStream("..\\tmp\\_" + store.slot + "_simtmp3_" + day);
                objects = new ObjectOutputStream(file);
                objects.writeObject(detailRows);
                objects.close();
                file.close();
                // Drops the references to the rows just written before the next day's table is
                // built.
                for (int t = 0; t < selectedPerDay[day]; ++t) {
                    for (int u = 0; u < 7; ++u) {
                        detailRows[t][u] = null;
                    }
                    detailRows[t] = null;
                }
                detailRows = null;
            }
        }
        catch (IOException ex) {
            // On a write failure the open stream is closed quietly. Then the summary file and
            // every per-day file for this slot are deleted, so no partial set is left; deleting a
            // file that was never written has no effect.
            try {
                if (file != null) file.close();
            } catch (IOException e) {
            }
            new File("..\\tmp\\_" + store.slot + "_simtmp2_").delete();
            for (int day = 0; day < days; ++day) {
                new File("..\\tmp\\_" + store.slot + "_simtmp3_" + day).delete();
            }
            // Shows a modal error with app.huffman as parent. The store already holds the new
            // totals at this point.
            JOptionPane.showMessageDialog(app.huffman, "\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u8a08\u7b97\u7d50\u679c\u306e\u4fdd\u5b58\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\r\n\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u4e0b\u3055\u3044", "\u8b66\u544a", JOptionPane.ERROR_MESSAGE);
        }
        // Releases the trade lists and the match grid, then asks the JVM for a collection;
        // System.gc is only a request.
        summaryRows = null;
        tradesPerDay = null;
        trades.clear();
        trades = null;
        match = null;
        System.gc();
        // Returns the store that was passed in, now holding tradeCount, averageDays and
        // averageRatio.
        return store;
    }
}
