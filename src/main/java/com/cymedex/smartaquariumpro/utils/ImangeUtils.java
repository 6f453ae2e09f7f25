/*
 * Starts the system camera, gallery picker and crop screens for a result and decides where each
 * result image is written; it also finds denied runtime permissions, saves a bitmap as a JPEG and
 * decodes Base64 into a bitmap. Every crop helper gets its output file from creatFile, which uses
 * getStorageDir. That puts the file under the external storage root when it is writable and under
 * the app's files directory otherwise. Every launcher casts its Context to Activity and passes one
 * of the fixed request codes below, so the caller's onActivityResult has to match 2 for camera, 4
 * for gallery and 3 for crop.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片和权限获取
 */

public class ImangeUtils {

    /**
     * These request codes are private, so callers compare results against the literal values 2
     * (camera), 4 (gallery) and 3 (crop).
     */
    private static int REQUEST_CODE_CAMERA = 2;//调用相机
    private static int REQUEST_CODE_LOCAL = 4;//调用本地图片
    private static int CROP = 3;//调用裁剪

    /**
     * The private constructor leaves the class as a holder of static helpers only.
     */
    private ImangeUtils() {

    }

    /**
     * True on API 23 and later, where dangerous permissions are granted at runtime.
     */
    static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns the given permissions that are not yet granted, in argument order, or null when
     * activity is null. Below API 23 the loop is skipped and the list is always empty, so an empty
     * result means there is nothing to request.
     */
    static List<String> findDeniedPermissions(Activity activity, String... permission) {
        if (activity == null) {
            return null;
        }
        List<String> denyPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String value : permission) {
                if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(value);
                }
            }
        }
        return denyPermissions;
    }

    /**
     * Calls the rationale check of whichever host is passed in: an Activity, a support Fragment or
     * a framework Fragment. A framework Fragment gets false below API 23, and any other object
     * also gets false.
     */
    static boolean shouldShowRequestPermissionRationale(Object object, String permission) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, permission);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(permission);
        } else if (object instanceof android.app.Fragment) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? false : ((android.app.Fragment) object).shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * Finds the hosting Activity of an Activity or of either Fragment type. A Fragment that is not
     * attached may return null, and any other object gives null.
     */
    static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Treats a null list the same as an empty one, so callers need no separate null check.
     */
    static boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 创建父目录 返回file
     *
     * @param context
     * @param parent
     * @param fileName
     * @return
     */
    public static File creatFile(Context context, String parent, String fileName) {
        File storageDir = getStorageDir(context);
        // parent is appended directly after "VZJ", so it must start with a separator to make a
        // subfolder. For example, "/img" gives .../VZJ/img, while "img" gives .../VZJimg.
        File dir = new File(storageDir.getPath() + "/VZJ" + parent);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        // The file is only named here, not created; the camera or crop app writes it.
        return new File(dir.getPath() + "/" + fileName);
    }

    /**
     * 获取文件存放
     *
     * @param context
     * @return
     */
    public static File getStorageDir(Context context) {
        File SDFile = Environment.getExternalStorageDirectory();
        // Falls back to the app's private files directory when the external storage root is
        // missing or cannot be written.
        boolean cannotWrite = !SDFile.exists() || !SDFile.canWrite();
        if (cannotWrite)
            return context.getFilesDir();
        else
            return SDFile;
    }

    /**
     * 保存图片到相册 返回是否成功 保存所有类型图片
     *
     * @param context
     * @param bmp
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "dearxy";
        // Saves to a fixed "dearxy" folder at the external storage root and does not use
        // getStorageDir; mkdir creates only this last level.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        boolean result;
        // The current time in milliseconds names the file, so saves made in different milliseconds
        // get different names.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            result = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            // The stream is flushed and closed before the scan request so the scanner sees the
            // finished file.
            fos.flush();
            fos.close();
            //把文件插入到系统图库
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the file so it appears in gallery apps; this runs
            // even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure while opening, writing or closing the stream reports false.
            return false;
        }
        // The result is whether the JPEG compression at quality 60 succeeded.
        if (result) {
            return true;
        }
        return false;
    }

    /**
     * 打开相机
     * @param activity
     * @param imageFile
     */
    public static void selectPicFromCamera(Context activity, File imageFile) {
        // With EXTRA_OUTPUT set, the camera app writes the full image to that uri instead of
        // returning a thumbnail.
        Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, imageFile));
        // This overload adds a read grant; the three-argument overload does not.
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // return-data false means no bitmap comes back in the result intent; the picture is
        // expected in imageFile.
        pickIntent.putExtra("return-data", false);
        ((Activity) activity).startActivityForResult(pickIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * 打开本地相册
     *
     * @param activity
     */
    public static void selectPicFromLocal(Context activity) {
        // ACTION_PICK over the external images collection; the chosen image comes back as the
        // result intent's data uri under request code 4.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) activity).startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Starts a crop of data with no size or ratio limits. The output uri comes from
     * FileProvider7.getUriForFile. The target file is returned at once so the caller can read it
     * when request code 3 comes back.
     */
    public static File goCrop(Context activity, String parent, String fileName, Uri data) {
        // Some crop app on the device has to handle this action; if none does,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // return-data false sends the cropped image to EXTRA_OUTPUT rather than into the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
//------------------------ 得到文件
        File file1 = creatFile(activity, parent, fileName);
        Uri output = FileProvider7.getUriForFile(activity, file1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output goes in the clip too, so the grants below let the crop app write it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) activity).startActivityForResult(intent, CROP);
        return file1;
    }

    /**
     * 按比例裁剪
     *
     * @param activity
     * @param parent
     * @param fileName
     * @param data
     * @param X
     * @param Y
     * @param types
     * @return
     */
    public static File goCrop(Context activity, String parent, String fileName, Uri data, int X, int Y, String types) {
        // aspectX and aspectY equal the output size, which locks the crop box to an X:Y shape. For
        // example, X=300 and Y=200 give a 3:2 box scaled to 300x200.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("outputX", X);
        intent.putExtra("outputY", Y);
        intent.putExtra("aspectX", X);
        intent.putExtra("aspectY", Y);
        intent.putExtra("scale", true);
//------------------------ 得到文件
        File file1 = creatFile(activity, parent, fileName);
        // Passes a plain file uri, with no FileProvider7 and no grant flags.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
        // The crop screen opens only when types is "img"; otherwise the file is still named and
        // returned, but nothing is launched.
        if ("img".equals(types)) {
            ((Activity) activity).startActivityForResult(intent, CROP);
        }
        return file1;
    }

    /**
     * 按比例裁剪，授予读取权限
     *
     * @param activity
     * @param parent
     * @param fileName
     * @param data
     * @param X
     * @param Y
     * @param types
     * @return
     */
    public static File goCropCa(Context activity, String parent, String fileName, Uri data, int X, int Y, String types) {
        // Same as the fixed-ratio goCrop above, except it also adds a read-grant flag to the
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("outputX", X);
        intent.putExtra("outputY", Y);
        intent.putExtra("aspectX", X);
        intent.putExtra("aspectY", Y);
        intent.putExtra("scale", true);
//------------------------ 得到文件
        File file1 = creatFile(activity, parent, fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if ("img".equals(types)) {
            ((Activity) activity).startActivityForResult(intent, CROP);
        }
        return file1;
    }

    /**
     * 裁剪到指定尺寸
     *
     * @param activity
     * @param parent
     * @param fileName
     * @param data
     * @param X
     * @param Y
     * @param types
     * @return
     */
    public static File goCrops(Context activity, String parent, String fileName, Uri data, int X, int Y, String types) {
        // Sets only outputX and outputY, with no aspect extras, so the crop box is free and the
        // result is scaled to X by Y.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("outputX", X);
        intent.putExtra("outputY", Y);
        intent.putExtra("scale", true);
//------------------------ 得到文件
        File file1 = creatFile(activity, parent, fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
        if ("img".equals(types)) {
            ((Activity) activity).startActivityForResult(intent, CROP);
        }
        return file1;
    }

    public static File goCrop(Context activity, String parent, String fileName, Uri data, int X, int Y) {
        // A fixed-size crop that always launches, using a FileProvider7 output uri plus the clip
        // data and read/write grants of the four-argument goCrop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("outputX", X);
        intent.putExtra("outputY", Y);
        intent.putExtra("scale", true);
//------------------------ 得到文件
        File file1 = creatFile(activity, parent, fileName);
        Uri output = FileProvider7.getUriForFile(activity, file1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output goes in the clip too, so the grants below let the crop app write it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) activity).startActivityForResult(intent, CROP);
        return file1;
    }

    /**
     * 打开相机
     *
     * @param activity
     * @param imageFile 原生的文件功能
     * @param types
     */
    public static void selectPicFromCamera(Context activity, File imageFile, String types) {
        // Unlike the two-argument overload, this one launches only when types is "img" and adds no
        // grant flag.
        Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file URI only below Android 7 (FileProvider7); the platform grants the camera app access.
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, imageFile));
        pickIntent.putExtra("return-data", false);
        if ("img".equals(types)) {
            ((Activity) activity).startActivityForResult(pickIntent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * base64转为bitmap
     *
     * @param str
     * @return
     */
    public static Bitmap base64ToBitmap(String str) {
        // A null string, invalid Base64 and bytes that are not a decodable image all end in null.
        // The first two throw inside the try and are caught; decodeByteArray returns null for the
        // third.
        Bitmap bitmap = null;
        try {
            //对图片解码
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
