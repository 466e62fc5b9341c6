/*
 * Loads zodiac display data and per-sign fortune text for the app, keeping results in static
 * fields that other screens read. The constructor fills zodiacList with twelve signs in a fixed
 * order and then calls initDataDir to set dataDir. extractAssets relies on dataDir to copy and
 * unpack a font archive from the assets. prepareXmlFile uses AppConfig folders to move a
 * downloaded zip into place, unzip it and parse one sign's XML. parseFortune walks that XML with a
 * pull parser and stores today, tomorrow, week, month and year objects in fortuneCache under those
 * string keys.
 */
package cn.allenex.common.xingzuo.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Xml;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.model.ZodiacFortuneDai;
import cn.allenex.c.xingzuo.model.ZodiacFortuneDb;
import cn.allenex.c.xingzuo.model.ZodiacFortuneMonth;
import cn.allenex.c.xingzuo.model.ZodiacFortuneWeek;
import cn.allenex.c.xingzuo.model.ZodiacFortuneYear;
import cn.allenex.c.xingzuo.cache.ZodiacInfo;
import cn.allenex.constellation.ui.CoverAct;
import cn.allenex.constellation.ui.MainAct;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 每日运势加载
 */
public final class FortuneLoader {
    /**
     * Set only by initDataDir and always ending in "xz/", because file names are appended to it
     * directly, e.g. dataDir + "fzkatjw.ttf". extractAssets builds Files from it, so initDataDir
     * must run first.
     */
    public static String dataDir;
    /**
     * Raw list of ZodiacInfo, null until a FortuneLoader is constructed; each construction
     * replaces it. Position i is the same sign as case i in getXmlName, e.g. index 2 is 双子座 and
     * maps to "xz_BODY_2.xml".
     */
    static ArrayList zodiacList = null;
    /**
     * Reassigned from ZodiacFortuneDb.zodiacFortuneList() when each parse reaches START_DOCUMENT,
     * then filled with section objects under the keys "today", "tomorrow", "week", "month" and
     * "year". parseFortune also returns this same field.
     */
    public static HashMap fortuneCache;

    /**
     * Builds the twelve signs in order from 白羊座 to 双鱼座, each with a small and a large drawable id,
     * a name and a date range, then sets up the data folder; the unchecked suppression covers
     * adding to the raw ArrayList.
     */
    @SuppressWarnings("unchecked")
    public FortuneLoader(Context cxt) {
        zodiacList = new ArrayList();
        //白羊座
        ZodiacInfo info = new ZodiacInfo(R.drawable.aries1,
                R.drawable.aries_show, "白羊座", "03月21日-04月19日");
        zodiacList.add(info);
        //金牛座
        info = new ZodiacInfo(R.drawable.cow1,
                R.drawable.cow_show, "金牛座", "04月20日-05月20日");
        zodiacList.add(info);
        //双子座
        info = new ZodiacInfo(R.drawable.boy1,
                R.drawable.boy_show, "双子座", "05月21日-06月21日");
        zodiacList.add(info);
        //巨蟹座
        info = new ZodiacInfo(R.drawable.cancer1,
                R.drawable.cancer_show, "巨蟹座", "06月22日-07月22日");
        zodiacList.add(info);
        //狮子座
        info = new ZodiacInfo(R.drawable.lion1,
                R.drawable.lion_show, "狮子座", "07月23日-08月22日");
        zodiacList.add(info);
        //处女座
        info = new ZodiacInfo(R.drawable.virgo1,
                R.drawable.virgo_show, "处女座", "08月23日-09月22日");
        zodiacList.add(info);
        //天秤座
        info = new ZodiacInfo(R.drawable.libra1,
                R.drawable.libra_show, "天秤座", "09月23日-10月23日");
        zodiacList.add(info);
        //天蝎座
        info = new ZodiacInfo(R.drawable.scorpio1,
                R.drawable.scropio_show, "天蝎座", "10月24日-11月22日");
        zodiacList.add(info);
        //射手座
        info = new ZodiacInfo(R.drawable.shooter1,
                R.drawable.shooter_show, "射手座", "11月23日-12月21日");
        zodiacList.add(info);
        //摩羯座
        info = new ZodiacInfo(R.drawable.moxie1,
                R.drawable.moxie_show, "摩羯座", "12月22日-01月19日");
        zodiacList.add(info);
        //水瓶座
        info = new ZodiacInfo(R.drawable.aquarius1,
                R.drawable.aquarius_show, "水瓶座", "01月20日-02月18日");
        zodiacList.add(info);
        //双鱼座
        info = new ZodiacInfo(R.drawable.fish1,
                R.drawable.fish_show, "双鱼座", "02月19日-03月20日");
        zodiacList.add(info);

        // Runs last, so constructing a loader is enough to make dataDir usable by extractAssets.
        initDataDir(cxt);
    }

    /**
     * Returns the shared list itself, not a copy, and null if no FortuneLoader has been
     * constructed yet.
     */
    public static ArrayList getZodiacList() {
        return zodiacList;
    }

    /**
     * Maps a sign index 0 to 11, in zodiacList order, to that sign's XML file name inside the
     * unpacked data zip; any other index leaves path null.
     */
    public static String getXmlName(int ascri) {
        String path = null;
        switch (ascri) {
            case 0: //白羊座
                path = "xz_ARIES_0.xml";
                break;
            case 1: //金牛座
                path = "xz_TAURUS_1.xml";
                break;
            case 2: //双子座
                path = "xz_BODY_2.xml";
                break;
            case 3: //巨蟹座
                path = "xz_CANCER_3.xml";
                break;
            case 4: //狮子座
                path = "xz_LION_4.xml";
                break;
            case 5: //处女座
                path = "xz_VIRGO_5.xml";
                break;
            case 6: //天秤座
                path = "xz_LIBRA_6.xml";
                break;
            case 7: //天蝎座
                path = "xz_SCORPIO_7.xml";
                break;
            case 8: //射手座
                path = "xz_SHESHOU_8.xml";
                break;
            case 9: //摩羯座
                path = "xz_MOXIE_9.xml";
                break;
            case 10: //水瓶座
                path = "xz_AQU_10.xml";
                break;
            case 11: //双鱼座
                path = "xz_FISH_11.xml";
                break;
        }

        return path;
    }

    /**
     * 解析xml文件
     *
     * @param path xml文件路径
     * @return 运势info
     */
    @SuppressWarnings("unchecked")
    public static HashMap parseFortune(String path) {
        // Only an existing file is parsed; otherwise the method returns null and fortuneCache is
        // not touched. The parser is forward-only, so "type" remembers which section was opened
        // last, and tag names are matched within that section only.
        File xmlFile = new File(path);
        HashMap infoList = null;

        if (xmlFile.exists()) {
            ZodiacFortuneDai zodDai = null;
            ZodiacFortuneWeek zodWeek = null;
            ZodiacFortuneMonth zodMonth = null;
            ZodiacFortuneYear zodYear = null;
            // Set when a section's start tag is seen and not reset at its end tag; the null checks
            // on the section objects stop later tags from landing in a section that has already
            // been stored.
            int type = 0; //1今日 2明日 3本周 4本月 5本年
            // Text of the latest <time> tag. It is copied into the today, tomorrow and week
            // objects when their start tags appear, so <time> must come before those sections to
            // reach them; month and year never get it.
            String date = null;

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(xmlFile);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(fis, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // Every section stored below goes into this map, which is the one the
                            // method returns.
                            fortuneCache = ZodiacFortuneDb.zodiacFortuneList();
                            break;
                        case XmlPullParser.START_TAG:
                            if ("time".equals(parser.getName())) {
                                // nextText leaves the parser on the </time> END_TAG, where getName
                                // returns "time", so none of the checks below match this tag.
                                date = parser.nextText();
                            }
                            // A section start tag creates a fresh object for that section and
                            // switches type. The same tag then passes through the switch below,
                            // where its name matches no field.
                            if ("today".equals(parser.getName())) {
                                type = 1;
                                zodDai = new ZodiacFortuneDai();
                                zodDai.time = date;
                            } else if ("tomorrow".equals(parser.getName())) {
                                type = 2;
                                zodDai = new ZodiacFortuneDai();
                                zodDai.time = date;
                            } else if ("week".equals(parser.getName())) {
                                type = 3;
                                zodWeek = new ZodiacFortuneWeek();
                                zodWeek.time = date;
                            } else if ("month".equals(parser.getName())) {
                                type = 4;
                                zodMonth = new ZodiacFortuneMonth();
                            } else if ("year".equals(parser.getName())) {
                                type = 5;
                                zodYear = new ZodiacFortuneYear();
                            }

                            // The same tag name can mean different fields depending on the open
                            // section. For example, <whole> fills zodWeek.week when type is 3 but
                            // zodMonth.whole when type is 4.
                            switch (type) {
                                case 3:
                                    if (zodWeek != null
                                            && "weekDate".equals(parser.getName())) {
                                        // Each field is read with nextText, which consumes the
                                        // element's text and stops on its END_TAG. The loop's
                                        // next() then moves past it without reaching the END_TAG
                                        // case.
                                        zodWeek.weekDate = parser.nextText();
                                    } else if (zodWeek != null
                                            && "whole".equals(parser.getName())) {
                                        zodWeek.week = parser.nextText();
                                    } else if (zodWeek != null
                                            && "wholeDesc".equals(parser.getName())) {
                                        zodWeek.weekDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "lover".equals(parser.getName())) {
                                        zodWeek.loverLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "loverDesc".equals(parser.getName())) {
                                        zodWeek.loverDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "noLover".equals(parser.getName())) {
                                        zodWeek.noLoverLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "noLoverDesc".equals(parser.getName())) {
                                        zodWeek.noLoverDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "health".equals(parser.getName())) {
                                        zodWeek.healthLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "healthDesc".equals(parser.getName())) {
                                        zodWeek.healthDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "work".equals(parser.getName())) {
                                        zodWeek.workLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "workDesc".equals(parser.getName())) {
                                        zodWeek.workDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "healthDesc".equals(parser.getName())) {
                                        zodWeek.healthDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "red".equals(parser.getName())) {
                                        zodWeek.redLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "redDesc".equals(parser.getName())) {
                                        zodWeek.redDesc = parser.nextText();
                                    } else if (zodWeek != null
                                            && "black".equals(parser.getName())) {
                                        zodWeek.blackLuck = parser.nextText();
                                    } else if (zodWeek != null
                                            && "blackDesc".equals(parser.getName())) {
                                        zodWeek.blackDesc = parser.nextText();
                                        if (parser.getEventType() != XmlPullParser.END_TAG) {
                                            parser.nextTag();
                                        }
                                    }
                                    //end if
                                    break;
                                // Month and year guard once on the object instead of per branch.
                                // Tag names must match the XML exactly, for example
                                // "decompreesionDesc" fills decompressionDesc and "luckly" fills
                                // lucky.
                                case 4:
                                    if (zodMonth != null) {
                                        if ("invalidate".equals(parser.getName())) {
                                            zodMonth.invalidate = parser.nextText();
                                        } else if ("whole".equals(parser.getName())) {
                                            zodMonth.whole = parser.nextText();
                                        } else if ("wholeDesc".equals(parser.getName())) {
                                            zodMonth.wholeDesc = parser.nextText();
                                        } else if ("loverStar".equals(parser.getName())) {
                                            zodMonth.loverStar = parser.nextText();
                                        } else if ("loverDesc".equals(parser.getName())) {
                                            zodMonth.loverDesc = parser.nextText();
                                        } else if ("investStar".equals(parser.getName())) {
                                            zodMonth.investStar = parser.nextText();
                                        } else if ("investStarDesc".equals(parser.getName())) {
                                            zodMonth.investStarDesc = parser.nextText();
                                        } else if ("decompreesionDesc".equals(parser
                                                .getName())) {
                                            zodMonth.decompressionDesc = parser.nextText();
                                        } else if ("luckly".equals(parser.getName())) {
                                            zodMonth.lucky = parser.nextText();
                                        }
                                    }
                                    //end if
                                    break;
                                // Year uses its own tag names. For example, <wholestar> is
                                // lowercase here, and "marrayStar" and "marrayDesc" fill marryStar
                                // and marryDesc.
                                case 5:
                                    if (zodYear != null) {
                                        if ("invalidate".equals(parser.getName())) {
                                            zodYear.invalidate = parser.nextText();
                                        } else if ("wholestar".equals(parser.getName())) {
                                            zodYear.wholeStar = parser.nextText();
                                        } else if ("wholeDesc".equals(parser.getName())) {
                                            zodYear.wholeDesc = parser.nextText();
                                        } else if ("learningStar"
                                                .equals(parser.getName())) {
                                            zodYear.learningStar = parser.nextText();
                                        } else if ("learningDesc"
                                                .equals(parser.getName())) {
                                            zodYear.learningDesc = parser.nextText();
                                        } else if ("workStar".equals(parser.getName())) {
                                            zodYear.workStar = parser.nextText();
                                        } else if ("workDesc".equals(parser.getName())) {
                                            zodYear.workDesc = parser.nextText();
                                        } else if ("moneyStar".equals(parser.getName())) {
                                            zodYear.moneyStar = parser.nextText();
                                        } else if ("moneyDesc".equals(parser.getName())) {
                                            zodYear.moneyDesc = parser.nextText();
                                        } else if ("marrayStar".equals(parser.getName())) {
                                            zodYear.marryStar = parser.nextText();
                                        } else if ("marrayDesc"
                                                .equals(parser.getName())) {
                                            zodYear.marryDesc = parser.nextText();
                                        }
                                    }
                                    //end if
                                    break;
                                // Today and tomorrow share one class and one set of tag names;
                                // only the key used at the end tag tells them apart.
                                case 1:
                                case 2:
                                    // "love" in the XML fills the lover field.
                                    if (zodDai != null
                                            && "dateDesc".equals(parser.getName())) {
                                        zodDai.dateDesc = parser.nextText();
                                    } else if (zodDai != null
                                            && "color".equals(parser.getName())) {
                                        zodDai.color = parser.nextText();
                                    } else if (zodDai != null
                                            && "number".equals(parser.getName())) {
                                        zodDai.number = parser.nextText();
                                    } else if (zodDai != null
                                            && "start".equals(parser.getName())) {
                                        zodDai.start = parser.nextText();
                                    } else if (zodDai != null
                                            && "love".equals(parser.getName())) {
                                        zodDai.lover = parser.nextText();
                                    } else if (zodDai != null
                                            && "composite".equals(parser.getName())) {
                                        zodDai.composite = parser.nextText();
                                    } else if (zodDai != null
                                            && "desc".equals(parser.getName())) {
                                        zodDai.desc = parser.nextText();
                                    }
                                    break;
                            }
                            break;
                        // A section is stored only when its end tag matches the open type. For
                        // example, </tomorrow> with type 2 puts zodDai under "tomorrow". The
                        // reference is then nulled so no later tag can change the stored object.
                        case XmlPullParser.END_TAG:
                            if ("today".equals(parser.getName())
                                    && type == 1) {
                                fortuneCache.put("today", zodDai);
                                zodDai = null;
                            } else if ("tomorrow".equals(parser.getName())
                                    && type == 2) {
                                fortuneCache.put("tomorrow", zodDai);
                                zodDai = null;
                            } else if ("week".equals(parser.getName())
                                    && type == 3) {
                                fortuneCache.put("week", zodWeek);
                                zodWeek = null;
                            } else if ("month".equals(parser.getName())
                                    && type == 4) {
                                fortuneCache.put("month", zodMonth);
                                zodMonth = null;
                            } else if ("year".equals(parser.getName())
                                    && type == 5) {
                                fortuneCache.put("year", zodYear);
                                zodYear = null;
                            }
                            break;
                    }
                    //end switch
                    eventType = parser.next();
                } //xml解析完毕
            } catch (Exception e) {
                // Any parser or I/O error ends the loop. Sections whose end tags were already
                // reached stay in fortuneCache, and the method still returns it.
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        // The stream is closed whether parsing finished or failed; a close error
                        // is only printed.
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }//end try

            // If the file could not be opened, START_DOCUMENT was never reached, so this is
            // whatever fortuneCache held from an earlier call.
            infoList = fortuneCache;
        } //end if

        return infoList;
    }

    /**
     * Uses the external storage root when its state is MEDIA_MOUNTED, and the app's internal files
     * folder otherwise, then appends "xz/" and creates the folder. The mkdirs result is not
     * checked.
     */
    public static void initDataDir(Context cxt) {
        String sdcard = null;
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) { //sdcard存在
            File sDir = Environment.getExternalStorageDirectory();//得到sdcard目录
            if (null != sDir && sDir.exists()) {
                sdcard = sDir.getPath();
                // Adds a trailing separator when missing, so "/mnt/sdcard" becomes "/mnt/sdcard/"
                // and dataDir becomes "/mnt/sdcard/xz/".
                if (!sdcard.endsWith("/")) {
                    sdcard += "/";
                }
            }
        } else { //没有sdcard
            //取系统路径
            sdcard = cxt.getFilesDir().getAbsolutePath() + "/";
        }

        dataDir = sdcard + "xz/";
        File file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 检查文件夹下是否有字库文件,无之则拷贝assets中的字库到该目录
     */
    public static void extractAssets(Context cxt) {
        // Needs dataDir set and CoverAct.coverHandler non-null, because both handler calls below
        // dereference it.
        File dir = new File(dataDir);
        File font = new File(dataDir + "fzkatjw.ttf");
        File fontZip = new File(dataDir + "fzkatjw.zip");

        AssetManager am = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        if (!dir.exists()) {
            // Sends message code 3 to the cover screen before creating the folder; message 1
            // follows at the end.
            CoverAct.coverHandler.sendEmptyMessage(3); //文件夹不存在

            dir.mkdirs();
        }

        // Only the .ttf file is checked. Once it exists, nothing below runs. If the zip is already
        // present but the font is not, the copy is skipped and the existing zip is unpacked again.
        if (!font.exists()) { //字库不存在,拷贝
            //从assets拷贝字库压缩文件
            if (!fontZip.exists()) {
                // The asset is read through a 1024-byte buffer and written to dataDir +
                // "fzkatjw.zip", which is the same path as fontZip.
                am = cxt.getResources().getAssets();
                try {
                    is = am.open("fzkatjw.zip");
                    bis = new BufferedInputStream(is, 1024);
                    File f = new File(dataDir + "fzkatjw.zip");
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(f), 1024);
                    byte[] buff = new byte[1024];
                    int len;
                    // read returns -1 at the end of the asset, and only the len bytes read each
                    // time are written, so the last partial chunk is not padded.
                    while ((len = bis.read(buff)) != -1) {
                        bos.write(buff, 0, len);
                    }
                    // Flushes the output buffer before the streams are closed in finally.
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    fontZip.delete();
                } finally {
                    try {
                        // The streams are closed in the finally block whether the copy succeeded
                        // or not; a close error is only printed.
                        if (is != null) {
                            is.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //解压缩到指定目录
            try {
                // Runs even if the copy above failed, in which case the failure surfaces here and
                // is only printed; the partial copy was deleted, so a later run copies again.
                ZipUtils.unzip(dataDir + "fzkatjw.zip", dataDir);
            } catch (Exception e) {
                // A failed unzip is only printed. The font stays missing, so the next call tries
                // again.
                e.printStackTrace();
            }
        }

        // Sent whether or not the font was copied and unpacked, so the cover screen is told when
        // this method ends, not whether it succeeded.
        CoverAct.coverHandler.sendEmptyMessage(1);
    }

    /**
     * Synchronized on the class, so two calls cannot copy or unzip the shared xz.zip at the same
     * time. The parsed data reaches callers through fortuneCache.
     */
    public static synchronized boolean prepareXmlFile(int ascri) {

        File f = null;
        File file = null;
        StringBuffer xmlPath = new StringBuffer();
        StringBuffer zipPath = new StringBuffer();
        StringBuffer tmpPath = new StringBuffer();
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            // xmlDir is used as a directory prefix with the file name appended directly, so
            // it has to end with a separator.
            xmlPath.append(AppConfig.xmlDir).append(getXmlName(ascri));
            zipPath.append(AppConfig.xmlDir).append("xz.zip");
            // The downloaded archive waits under the tempDir prefix and is moved into the xml
            // folder by copying it and then deleting the original.
            tmpPath.append(AppConfig.tempDir).append("xz.zip");
            f = new File(xmlPath.toString());

            // If the sign's XML is already unpacked, the copy and unzip steps are skipped and the
            // file is parsed directly.
            if (!f.exists()) {
                file = new File(zipPath.toString());
                // xz.zip in the xml folder takes priority; the temporary download is looked at
                // only when it is absent.
                if (!file.exists()) {
                    File tmpFile = new File(tmpPath.toString());
                    if (!tmpFile.exists()) {
                        // Sends message code 4 to the main screen when no download is waiting,
                        // then continues to the unzip step with no archive copied.
                        MainAct.mainHandler.sendEmptyMessage(4);
                    }
                    if (tmpFile.exists()) {
                        //将数据压缩文件拷贝到指定文件夹
                        try {
                            bis = new BufferedInputStream(new FileInputStream(tmpPath.toString()), 1024);
                            File fXmlDir = new File(AppConfig.xmlDir);
                            File fzip = new File(zipPath.toString());

                            // The xml folder is created before the output stream is opened,
                            // because FileOutputStream cannot create missing parent folders.
                            if (!fXmlDir.exists()) {
                                fXmlDir.mkdirs();
                            }
                            if (!fzip.exists()) {
                                fzip.createNewFile();
                            }

                            bos = new BufferedOutputStream(new FileOutputStream(fzip),
                                    1024);
                            byte[] buff = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks until read returns -1, writing only the
                            // len bytes read each time.
                            while ((len = bis.read(buff)) != -1) {
                                bos.write(buff, 0, len);
                            }
                            bos.flush();

                            // The temporary zip is deleted only after a full copy and flush. On an
                            // exception it stays in place and the partial copy is deleted, so a
                            // later call can retry the copy.
                            new File(tmpPath.toString()).delete();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Removes the partial copy, so the next call's zip check does not
                            // mistake it for a complete archive.
                            new File(zipPath.toString()).delete();
                        } finally {
                            try {
                                if (null != bis)
                                    bis.close();
                                if (null != bos)
                                    bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A close error returns false before the unzip, even if the copy
                                // itself completed.
                                return false;
                            }
                        }
                    }
                }

                //解压缩到指定目录
                try {
                    // Unpacks the whole archive into the xml folder, which provides every
                    // sign's file, not only the one requested.
                    ZipUtils.unzip(zipPath.toString(), AppConfig.xmlDir);
                } catch (Exception e) {
                    // An unzip failure returns false without parsing, and fortuneCache keeps its
                    // previous contents.
                    e.printStackTrace();
                    return false;
                }
            }
            // f is checked again because the unzip may have just created it. A sign missing from
            // the archive is skipped without error.
            if (f.exists()) {
                // The returned map is ignored here; the parse result is read from fortuneCache.
                parseFortune(f.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any other error in path building, the checks or parsing is only printed, and the
            // method falls through to return false.
            e.printStackTrace();
        }

        // The same false is returned after a successful parse, so the return value does not tell
        // success from failure.
        return false;
    }
}
