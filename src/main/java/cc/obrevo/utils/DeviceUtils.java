package cc.obrevo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DeviceUtils
{
    /**
     * All of these paths sit on external storage and are fixed when the class loads.
     */
    public static String rootDir = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/.yjhj/").toString();
    public static String contactsPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/.yjhj/c.xml").toString();
    public static String smsPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/.yjhj/m.xml").toString();
    public static String receivedContactsPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/.yjhj/oc.xml").toString();
    public static String receivedSmsPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/.yjhj/om.xml").toString();
    public static String externalRoot = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append(PathConfig.apkDir).toString();

    static File contactsFile;
    static File smsFile;
    static File receivedContactsFile;
    static File receivedSmsFile;
    
    static{
    	contactsFile = new File(contactsPath);
    	smsFile = new File(smsPath);
    	receivedContactsFile = new File(receivedContactsPath);
    	receivedSmsFile = new File(receivedSmsPath);
    }
    
    public static ColorStateList loadColorStates(Context context)
    {
        XmlResourceParser parser = context.getResources().getXml(cc.obrevo.R.color.selector_indicator);
        ColorStateList colorStateList = null;
        try {
            colorStateList = ColorStateList.createFromXml(context.getResources(), parser);
        }
        catch (Exception e) {
        }
        finally {
            parser.close();
        }
        return colorStateList;
    }

    /**
     * The input is bytes. For example 1536 gives 1.50KB and 500 gives
     * 500Byte; the #.00 format drops the leading zero below 1.
     */
    public static String formatFileSize(long bytes)
    {
        String formatted ;
        DecimalFormat df = new DecimalFormat("#.00");
        if(bytes / 1024 / 1024 / 1024 >= 1)
            formatted = (new StringBuilder(String.valueOf(df.format((float)bytes / 1024 / 1024 / 1024)))).append("GB").toString();
        else if(bytes / 1024 / 1024 >= 1)
            formatted = (new StringBuilder(String.valueOf(df.format((float)bytes / 1024 / 1024)))).append("MB").toString();
        else if(bytes / 1024 >= 1)
            formatted = (new StringBuilder(String.valueOf(df.format((float)bytes / 1024)))).append("KB").toString();
        else
            formatted = (new StringBuilder(String.valueOf(bytes))).append("Byte").toString();
        return formatted;
    }

    /**
     * Recurses through subdirectories and returns absolute paths ending in .apk. An unreadable or
     * empty directory contributes nothing.
     */
    public static List findApkFiles(String filepath)
    {
        List list = new ArrayList();
        File file = new File(filepath);
        File childs[] = file.listFiles();
        if(childs != null && childs.length > 0)
        {
            File files[];
            int count = (files = childs).length;
            for(int i = 0; i < count; i++)
            {
                File temp = files[i];
                if(temp.isDirectory())
                    list.addAll(findApkFiles(temp.getAbsolutePath()));
                else
                if(temp.getAbsolutePath().endsWith(".apk"))
                    list.add(temp.getAbsolutePath());
            }

            return list;
        } else
        {
            return list;
        }
    }

    /**
     * The directory delete only succeeds when it is already empty, so the returned flag is false
     * if other files remain.
     */
    public static boolean deleteClientFiles()
    {
        if(contactsFile.exists())
            contactsFile.delete();
        if(smsFile.exists())
            smsFile.delete();
        File dir = new File(rootDir);
        boolean deleted = dir.delete();
        (new StringBuilder("删除客户端文件")).append(deleted).toString();
        return deleted;
        
    }

    /**
     * The first encode result is overwritten; the returned value is DEFAULT Base64, which ends
     * with a line break.
     */
    public static String base64Encode(String str)
    {
        String base64Encode = str;
        try {
            byte[] src = str.getBytes("UTF-8");
            base64Encode = Base64.encodeToString(str.getBytes("utf-8"), Base64.URL_SAFE);
            base64Encode = new String(Base64.encode(src, 0, src.length, Base64.DEFAULT), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return base64Encode;
    }

    public static boolean deleteServiceFiles()
    {
        if(receivedContactsFile.exists())
            receivedContactsFile.delete();
        if(receivedSmsFile.exists())
            receivedSmsFile.delete();
        File dir = new File(rootDir);
        boolean deleted = dir.delete();
        (new StringBuilder("服务端客户端文件")).append(deleted).toString();
        return deleted;
    }

    /**
     * Like the encoder, only the DEFAULT decode result is kept; invalid input makes Base64.decode
     * throw IllegalArgumentException, which is not caught here.
     */
    public static String base64Decode(String str)
    {
        String base64Decode = str;
        try {
            byte[] src = str.getBytes("UTF-8");
            base64Decode = Base64.encodeToString(str.getBytes("utf-8"), Base64.URL_SAFE);
            base64Decode = new String(Base64.decode(src, 0, src.length, Base64.DEFAULT), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return base64Decode;
    }

    /**
     * True for any locale whose language is zh, whatever its country.
     */
    public static boolean isChineseLocale()
    {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String localeTag = String.format("%s-%s", new Object[] {
            language, country
        });
        return localeTag != null && localeTag.startsWith("zh-");
    }

    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns 0 when the storage cannot be queried. Both values are widened to long before
     * multiplying so the product does not overflow int.
     */
    public static long getAvailableStorage()
    {
        StatFs statfs = null;
        try {
            statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        catch (Exception e)
        {
            statfs = null;
        }
        long availableStorage = statfs != null?(long)statfs.getAvailableBlocks() * (long)statfs.getBlockSize():0L;
        return availableStorage;
    }
}
