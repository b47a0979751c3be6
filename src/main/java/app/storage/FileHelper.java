/*
 * Reads and writes whole text files and writes crash text to a fixed file in the log folder of the
 * app directory. writeFile creates the file if absent before writing, readFile rebuilds the text
 * line by line, and both close their stream in finally and report failure by return value rather
 * than by exception.
 */
package app.storage;

import app.util.CodecUtil;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 类说明：本地缓存读写
 */

public class FileHelper
{

    /**
     * 文件保存路径
     */
    public final String logDir;

    public FileHelper(Context context)
    {
        // Ends with a separator so file names can be appended directly.
        this.logDir = CodecUtil.getAppDir(context) + File.separator + "log" + File.separator;

    }


    /**
     * 记录异常
     *
     * @param ex 异常信息
     */
    public void logCrash(String ex)
    {
        try
        {
            String fileName = logDir + "cqgamecenter.crash";
            // Appends when there is text; an empty string opens in overwrite mode and so empties
            // the file, and null makes writeFile return false.
            writeFile(fileName, ex, !TextUtils.isEmpty(ex));
        }
        catch (Exception e)
        {
        }
    }


    /**
     * 读文本文件
     *
     * @param filePath    文件绝对路径
     * @param charsetName 编码
     * @return content
     */
    public final String readFile(String filePath, String charsetName)
    {

        File file = null;
        // A null, empty or whitespace-only path yields null without touching the disk.
        if (!StringUtils.isSpace(filePath))
        {
            file = new File(filePath);
        }

        if (file == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            // Without a charset name the platform default decoding is used.
            if (StringUtils.isSpace(charsetName))
            {
                reader = new BufferedReader(new InputStreamReader(new
                        FileInputStream(file)));
            }
            else
            {
                reader = new BufferedReader(new InputStreamReader(new
                        FileInputStream(file), charsetName));
            }
            String line = null;
            // readLine drops each line ending and every line gets CRLF, with the last one cut
            // before returning, so "a\nb\n" reads as "a\r\nb" and an empty file as "".
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append("\r\n");
            }
            // 要去除上面添加的"\r\n"
            return sb.length() < 2 ? sb.toString() : sb.delete(sb.length() - 2, sb.length()).toString();
        }
        catch (IOException e)
        {
            // A missing file or failed read falls through to return null; an unknown charset name
            // also ends here, since UnsupportedEncodingException is an IOException.
            e.printStackTrace();
        }
        finally
        {
            CloseUtils.closeIO(reader);
        }
        return null;
    }


    /**
     * 写文本信息到文件
     *
     * @param filePath 文件绝对路径
     * @param content  写入的内容
     * @param append   是否追加在文件末
     * @return boolean
     */
    public final boolean writeFile(String filePath, String content, boolean append)
    {

        File file = null;
        if (!StringUtils.isSpace(filePath))
        {
            file = new File(filePath);
        }
        // Null content is refused, but empty content is written, which with append false empties
        // the file.
        if (file == null || content == null)
        {
            return false;
        }


        // Fails if the path is a directory or the file cannot be created.
        if (!FileUtils.createOrExistsFile(file))
        {
            return false;
        }
        BufferedWriter writer = null;
        boolean flag = true;
        try
        {
            // append true adds to the end; false replaces the old content.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(content);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            flag = false;
        }
        finally
        {
            CloseUtils.closeIO(writer);
        }
        return flag;
    }

}
