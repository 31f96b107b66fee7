import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

class TradeSimulator {
    static SaveSlotStore simulate(FrameState frame, SaveSlotStore store, int columns) {
        float[][] xr = frame.xr;
        float[][] xrPrev = frame.xrPrev;
        float[][] overlap = frame.overlap;
        float[][] output = frame.output;
        boolean[][] match = frame.filter.calculator.simulateAll(store, columns);
        float sumA = 0.0f;
        int sumB = 0;
        int sumC = 0;
        int[] countPerCol = new int[columns];
        int sumCompareStart = store.entryTiming == 2 ? 0 : -1;
        ArrayList<Viewport> list = new ArrayList<Viewport>();
        list.clear();
        if (store.buying) {
            int col;
            int i;
            int k;
            if (store.entryTiming == 1) {
                for (k = 0; k < frame.layer; ++k) {
                    if (!match[0][k]) continue;
                    ++countPerCol[0];
                    Viewport inf = new Viewport();
                    inf.rowIndex = k;
                    inf.colIndex = 0;
                    inf.selected = store.buying;
                    inf.scrollRatio = output[k][0];
                    inf.width = 0;
                    list.add(inf);
                }
            } else {
                for (k = 0; k < frame.layer; ++k) {
                    if (!match[0][k]) continue;
                    ++countPerCol[0];
                    Viewport inf = new Viewport();
                    inf.rowIndex = k;
                    inf.colIndex = 0;
                    inf.selected = store.buying;
                    inf.zoomRatio = 0.0f;
                    inf.width = 0;
                    list.add(inf);
                }
            }
            for (col = 1; col < columns; ++col) {
                for (i = 0; i < frame.layer; ++i) {
                    if (!match[col][i] || !(store.entryTiming == 1 && output[i][col] != 0.0f || col - 1 >= 0 && store.entryTiming != 1 && output[i][col - 1] != 0.0f && xr[i][col - 1] != 0.0f)) continue;
                    boolean close = false;
                    ++countPerCol[col];
                    Viewport inf = new Viewport();
                    inf.rowIndex = i;
                    inf.colIndex = col;
                    inf.selected = store.buying;
                    if (store.entryTiming == 1) {
                        inf.scrollRatio = output[i][col];
                        inf.width = col;
                    } else if (store.entryTiming == 2) {
                        if (col - 1 >= 0) {
                            inf.scrollRatio = xr[i][col - 1];
                            inf.width = col - 1;
                        } else {
                            close = true;
                        }
                    } else if (col - 1 >= 0) {
                        inf.scrollRatio = output[i][col - 1];
                        inf.width = col - 1;
                    } else {
                        close = true;
                    }
                    // Walk back through earlier columns until one of the configured conditions matches
                    for (int t = inf.width + sumCompareStart; t >= 0 && !close; --t) {
                        if ((store.exitRule == 1 || store.exitRule == 3 || store.exitRule == 5 || store.exitRule == 7) && xr[i][t] != 0.0f && inf.width - t + 1 >= store.holdingDays && (store.entryTiming != 2 || store.holdingDays != 1 || t != inf.width + sumCompareStart)) {
                            inf.zoomRatio = xr[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 1 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && xr[i][t] != 0.0f && xr[i][t] >= inf.scrollRatio * store.profitRatio) {
                            inf.zoomRatio = xr[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 1 || store.exitRule == 2 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && xr[i][t] != 0.0f && xr[i][t] <= inf.scrollRatio * store.lossRatio) {
                            inf.zoomRatio = xr[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule == 5 || store.exitRule == 6) {
                            if (overlap[i][t] != 0.0f && overlap[i][t] <= inf.scrollRatio * store.lossRatio) {
                                inf.zoomRatio = (int)(inf.scrollRatio * store.lossRatio);
                                inf.height = t;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                            if (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.scrollRatio * store.profitRatio) {
                                inf.zoomRatio = (int)(inf.scrollRatio * store.profitRatio);
                                inf.height = t;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 7 || store.exitRule == 8) {
                            if (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.scrollRatio * store.profitRatio) {
                                inf.zoomRatio = (int)(inf.scrollRatio * store.profitRatio);
                                inf.height = t;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                            if (overlap[i][t] != 0.0f && overlap[i][t] <= inf.scrollRatio * store.lossRatio) {
                                inf.zoomRatio = (int)(inf.scrollRatio * store.lossRatio);
                                inf.height = t;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 1 || store.exitRule == 2) {
                            if (overlap[i][t] != 0.0f && overlap[i][t] <= inf.scrollRatio * store.lossRatio) {
                                inf.zoomRatio = (int)(inf.scrollRatio * store.lossRatio);
                                inf.height = t;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 3) {
                            if (t > 0 && (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.scrollRatio * store.profitRatio || overlap[i][t] != 0.0f && overlap[i][t] <= inf.scrollRatio * store.lossRatio)) {
                                inf.zoomRatio = (int)xr[i][t - 1];
                                inf.height = t - 1;
                                sumA += inf.zoomRatio / inf.scrollRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 4 && (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.scrollRatio * store.profitRatio || overlap[i][t] != 0.0f && overlap[i][t] <= inf.scrollRatio * store.lossRatio)) {
                            inf.zoomRatio = (int)output[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 2 || store.exitRule == 4 || store.exitRule == 6 || store.exitRule == 8) && output[i][t] != 0.0f && inf.width - t + 1 >= store.holdingDays) {
                            inf.zoomRatio = output[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule == 2 && output[i][t] != 0.0f && output[i][t] >= inf.scrollRatio * store.profitRatio) {
                            inf.zoomRatio = output[i][t];
                            inf.height = t;
                            sumA += inf.zoomRatio / inf.scrollRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule != 2 || output[i][t] == 0.0f || !(output[i][t] <= inf.scrollRatio * store.lossRatio)) continue;
                        inf.zoomRatio = output[i][t];
                        inf.height = t;
                        sumA += inf.zoomRatio / inf.scrollRatio;
                        ++sumB;
                        sumC += inf.width - inf.height;
                        break;
                    }
                    list.add(inf);
                }
            }
        } else {
            int i;
            int col;
            if (store.entryTiming == 1) {
                for (col = 0; col < frame.layer; ++col) {
                    if (!match[0][col]) continue;
                    ++countPerCol[0];
                    Viewport inf = new Viewport();
                    inf.rowIndex = col;
                    inf.colIndex = 0;
                    inf.selected = store.buying;
                    inf.zoomRatio = output[col][0];
                    inf.width = 0;
                    list.add(inf);
                }
            } else {
                for (col = 0; col < frame.layer; ++col) {
                    if (!match[0][col]) continue;
                    ++countPerCol[0];
                    Viewport inf = new Viewport();
                    inf.rowIndex = col;
                    inf.colIndex = 0;
                    inf.selected = store.buying;
                    inf.zoomRatio = 0.0f;
                    inf.width = 0;
                    list.add(inf);
                }
            }
            for (col = 1; col < columns; ++col) {
                for (i = 0; i < frame.layer; ++i) {
                    if (!match[col][i] || !(store.entryTiming == 1 && output[i][col] != 0.0f || col - 1 >= 0 && store.entryTiming != 1 && output[i][col - 1] != 0.0f && xr[i][col - 1] != 0.0f)) continue;
                    boolean close = false;
                    ++countPerCol[col];
                    Viewport inf = new Viewport();
                    inf.rowIndex = i;
                    inf.colIndex = col;
                    inf.selected = store.buying;
                    if (store.entryTiming == 1) {
                        inf.zoomRatio = output[i][col];
                        inf.width = col;
                    } else if (store.entryTiming == 2) {
                        if (col - 1 >= 0) {
                            inf.zoomRatio = xr[i][col - 1];
                            inf.width = col - 1;
                        } else {
                            close = true;
                        }
                    } else if (col - 1 >= 0) {
                        inf.zoomRatio = output[i][col - 1];
                        inf.width = col - 1;
                    } else {
                        close = true;
                    }
                    // Same backward search with the comparisons mirrored
                    for (int t = inf.width + sumCompareStart; t >= 0 && !close; --t) {
                        if ((store.exitRule == 1 || store.exitRule == 3 || store.exitRule == 5 || store.exitRule == 7) && xr[i][t] != 0.0f && inf.width - t + 1 >= store.holdingDays && (store.entryTiming != 2 || store.holdingDays != 1 || t != inf.width + sumCompareStart)) {
                            inf.scrollRatio = xr[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 1 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && xr[i][t] != 0.0f && xr[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio)) {
                            inf.scrollRatio = xr[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 1 || store.exitRule == 2 || store.exitRule == 5 || store.exitRule == 6 || store.exitRule == 7 || store.exitRule == 8) && xr[i][t] != 0.0f && xr[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio)) {
                            inf.scrollRatio = xr[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule == 5 || store.exitRule == 6) {
                            if (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio)) {
                                inf.scrollRatio = (int)(inf.zoomRatio * (2.0f - store.lossRatio));
                                inf.height = t;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                            if (overlap[i][t] != 0.0f && overlap[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio)) {
                                inf.scrollRatio = (int)(inf.zoomRatio * (2.0f - store.profitRatio));
                                inf.height = t;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 7 || store.exitRule == 8) {
                            if (overlap[i][t] != 0.0f && overlap[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio)) {
                                inf.scrollRatio = (int)(inf.zoomRatio * (2.0f - store.profitRatio));
                                inf.height = t;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                            if (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio)) {
                                inf.scrollRatio = (int)(inf.zoomRatio * (2.0f - store.lossRatio));
                                inf.height = t;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 1 || store.exitRule == 2) {
                            if (xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio)) {
                                inf.scrollRatio = (int)(inf.zoomRatio * (2.0f - store.lossRatio));
                                inf.height = t;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 3) {
                            if (t > 0 && (overlap[i][t] != 0.0f && overlap[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio) || xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio))) {
                                inf.scrollRatio = (int)xr[i][t - 1];
                                inf.height = t - 1;
                                sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                                ++sumB;
                                sumC += inf.width - inf.height;
                                break;
                            }
                        } else if (store.exitRule == 4 && (overlap[i][t] != 0.0f && overlap[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio) || xrPrev[i][t] != 0.0f && xrPrev[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio))) {
                            inf.scrollRatio = (int)output[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if ((store.exitRule == 2 || store.exitRule == 4 || store.exitRule == 6 || store.exitRule == 8) && output[i][t] != 0.0f && inf.width - t + 1 >= store.holdingDays) {
                            inf.scrollRatio = output[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule == 2 && output[i][t] != 0.0f && output[i][t] <= inf.zoomRatio * (2.0f - store.profitRatio)) {
                            inf.scrollRatio = output[i][t];
                            inf.height = t;
                            sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                            ++sumB;
                            sumC += inf.width - inf.height;
                            break;
                        }
                        if (store.exitRule != 2 || output[i][t] == 0.0f || !(output[i][t] >= inf.zoomRatio * (2.0f - store.lossRatio))) continue;
                        inf.scrollRatio = output[i][t];
                        inf.height = t;
                        sumA += 2.0f - inf.scrollRatio / inf.zoomRatio;
                        ++sumB;
                        sumC += inf.width - inf.height;
                        break;
                    }
                    list.add(inf);
                }
            }
        }
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        store.tradeCount = sumB;
        store.averageDays = sumB != 0 ? (float)sumC / (float)sumB + 1.0f : 0.0f;
        store.averageRatio = sumB != 0 ? sumA / (float)sumB : 0.0f;
        String[][] res = new String[columns][5];
        Viewport[][] filteredPerCol = new Viewport[columns][];
        for (int program = 0; program < columns; ++program) {
            filteredPerCol[program] = new Viewport[countPerCol[program]];
        }
        int[] filteredIndex = new int[columns];
        int[] countFiltered = new int[columns];
        int[] sumRedundancyPerCol = new int[columns];
        float[] sumAccuracyPerCol = new float[columns];
        for (int m = 0; m < list.size(); ++m) {
            Viewport inf = list.get(m);
            filteredPerCol[inf.colIndex][filteredIndex[inf.colIndex]] = inf;
            if (inf.height >= 0 && inf.width >= 0 && inf.scrollRatio > 1.0E-4f && inf.zoomRatio > 1.0E-4f) {
                sumRedundancyPerCol[inf.colIndex] = sumRedundancyPerCol[inf.colIndex] + (inf.width - inf.height);
                if (inf.selected && inf.scrollRatio > 1.0E-4f) {
                    sumAccuracyPerCol[inf.colIndex] = sumAccuracyPerCol[inf.colIndex] + inf.zoomRatio / inf.scrollRatio;
                    int n = inf.colIndex;
                    countFiltered[n] = countFiltered[n] + 1;
                } else if (!inf.selected && inf.zoomRatio > 1.0E-4f) {
                    sumAccuracyPerCol[inf.colIndex] = sumAccuracyPerCol[inf.colIndex] + (2.0f - inf.scrollRatio / inf.zoomRatio);
                    int n = inf.colIndex;
                    countFiltered[n] = countFiltered[n] + 1;
                }
            }
            int n = inf.colIndex;
            filteredIndex[n] = filteredIndex[n] + 1;
        }
        for (int k = 0; k < columns; ++k) {
            res[k][0] = DateUtil.dayOf(frame.longBlocks[k]);
            res[k][1] = "" + countPerCol[k];
            res[k][2] = "" + countFiltered[k];
            if (countFiltered[k] > 1.0E-5f) {
                res[k][3] = "" + formatter.format((sumAccuracyPerCol[k] / (float)countFiltered[k] - 1.0f) * 100.0f) + "%";
                res[k][4] = "" + formatter.format((float)sumRedundancyPerCol[k] / (float)countFiltered[k] + 1.0f) + "\u65e5";
                continue;
            }
            res[k][3] = "-";
            res[k][4] = "-";
        }
        // Write the per-column summary and the per-column detail tables to temporary files
        FileOutputStream f1 = null;
        try {
            f1 = new FileOutputStream("..\\tmp\\_" + store.slot + "_simtmp2_");
            ObjectOutputStream s1 = new ObjectOutputStream(f1);
            s1.writeObject(res);
            s1.close();
            f1.close();
            for (int i = 0; i < columns; ++i) {
                String[][] res2 = new String[countPerCol[i]][7];
                for (int t = 0; t < countPerCol[i]; ++t) {
                    Viewport inf = filteredPerCol[i][t];
                    res2[t][0] = DateUtil.dayOf(frame.longBlocks[inf.colIndex]);
                    res2[t][1] = "" + frame.counts[inf.rowIndex];
                    res2[t][2] = frame.names[inf.rowIndex];
                    if (inf.selected) {
                        res2[t][3] = "\u8cb7";
                        if (inf.scrollRatio > 1.0E-4f) {
                            res2[t][4] = "" + (int)inf.scrollRatio;
                        } else {
                            res2[t][4] = "-";
                        }
                        if (inf.zoomRatio > 1.0E-4f) {
                            res2[t][5] = "" + (int)inf.zoomRatio;
                        } else {
                            res2[t][5] = "-";
                        }
                        if (inf.scrollRatio > 1.0E-4f && inf.zoomRatio > 1.0E-4f) {
                            res2[t][6] = "" + formatter.format((inf.zoomRatio / inf.scrollRatio - 1.0f) * 100.0f) + "%";
                            continue;
                        }
                        res2[t][6] = "-";
                        continue;
                    }
                    res2[t][3] = "\u58f2";
                    if (inf.zoomRatio > 1.0E-4f) {
                        res2[t][4] = "" + (int)inf.zoomRatio;
                    } else {
                        res2[t][4] = "-";
                    }
                    if (inf.scrollRatio > 1.0E-4f) {
                        res2[t][5] = "" + (int)inf.scrollRatio;
                    } else {
                        res2[t][5] = "-";
                    }
                    if (inf.scrollRatio > 1.0E-4f && inf.zoomRatio > 1.0E-4f) {
                        res2[t][6] = "" + formatter.format((1.0f - inf.scrollRatio / inf.zoomRatio) * 100.0f) + "%";
                        continue;
                    }
                    res2[t][6] = "-";
                }
                f1 = new FileOutputStream("..\\tmp\\_" + store.slot + "_simtmp3_" + i);
                s1 = new ObjectOutputStream(f1);
                s1.writeObject(res2);
                s1.close();
                f1.close();
                for (int t = 0; t < countPerCol[i]; ++t) {
                    for (int u = 0; u < 7; ++u) {
                        res2[t][u] = null;
                    }
                    res2[t] = null;
                }
                res2 = null;
            }
        }
        catch (IOException ex) {
            try {
                if (f1 != null) f1.close();
            } catch (IOException e) {
            }
            new File("..\\tmp\\_" + store.slot + "_simtmp2_").delete();
            for (int t = 0; t < columns; ++t) {
                new File("..\\tmp\\_" + store.slot + "_simtmp3_" + t).delete();
            }
            JOptionPane.showMessageDialog(frame.huffman, "\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u8a08\u7b97\u7d50\u679c\u306e\u4fdd\u5b58\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\r\n\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u4e0b\u3055\u3044", "\u8b66\u544a", 0);
        }
        res = null;
        filteredPerCol = null;
        list.clear();
        list = null;
        match = null;
        System.gc();
        return store;
    }
}
