/*
 * Gathers a description of the device and its GPU into the shared static deviceInfo and reports it
 * to a remote endpoint. collectInfo fills the record in a fixed order: build properties, the
 * package name and a hashed device id from getMachineOnlyID, then GPU data from a throwaway EGL
 * pbuffer context, then sendInfo. sendInfo Base64-encodes the record's toString into a query
 * parameter. On HTTP 200 a local flag is stored; on any other code a message with what = 1 goes to
 * IxbetraSDK. resendInfo, when called, schedules another send of the same deviceInfo after three
 * seconds, at most three times in total.
 */
package org.ixbetra.SDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.mirabex.core.helper.SDevicesHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IxbetraCollector {
    /**
     * Shared record filled by collectHardInfo and later resent unchanged by resendInfo; it is
     * created once when the class loads.
     */
    private static IxbetraDeviceInfo deviceInfo = new IxbetraDeviceInfo();
    private static final String TAG = "[IxbetraSDK]";
    /**
     * Base of the report URL; sendInfo appends the endpoint path and the encoded query.
     */
    private static String URL_HEAD = "http://device.collector-host.example:5000/";
    
    /**
     * Collection, including EGL setup, GL queries and teardown, runs synchronously on the calling
     * thread before the send is handed to IxbetraHttp.
     */
    public static void collectInfo() {
        collectHardInfo();
    }

    /**
     * Both collectors must finish filling deviceInfo before sendInfo serializes it through
     * toString, so this order cannot be changed.
     */
    private static void collectHardInfo() {
        if (deviceInfo == null) {
            new IxbetraDeviceInfo();
        }
        collectBaseInfo(deviceInfo);
        collectGPUInfo(deviceInfo);
        sendInfo(deviceInfo);
    }

    /**
     * Copies build properties into info. onlyId is recomputed by hashing on every call, and
     * packageName reads IxbetraSDK.mCtx, so that context must be set before collection starts.
     */
    private static void collectBaseInfo(IxbetraDeviceInfo info) {
        info.model = android.os.Build.MODEL;
        info.systemVersion = android.os.Build.VERSION.RELEASE;
        info.onlyId = IxbetraCollector.getMachineOnlyID();
        info.cpuModel = android.os.Build.CPU_ABI;
        info.packageName = IxbetraSDK.mCtx.getPackageName();
    }

    /**
     * Creates a temporary EGL display, pbuffer surface and context and makes them current, so that
     * glGetString and glGetIntegerv have a context to read from. It records renderer, vendor,
     * version, texture limits and texture-compression support, then releases the EGL objects and
     * copies the results into info. Each support flag is a substring test on the extension string,
     * run in the branch that matches the highest client version the context accepted.
     */
    private static void collectGPUInfo(IxbetraDeviceInfo info) {
        String render, vendor;
        String version;
        int texture_max_size = 0, texture_image_units = 0;
        boolean supportATITC = false, supportETC1 = false, supportNPOT = false, supportS3TC = false, supportETC2 = false,
                supportPVRTC = false, supportASTC = false, supportVAO = false;
        String extensions = null;
        // Set to the client version whose context was created first (3, then 2, then 1); it
        // selects which GLES class the queries below use.
        int the_major_version = 0;
        // Create and make current
        EGLDisplay disp = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] major = new int[1];
        int[] minor = new int[1];
        EGL14.eglInitialize(disp, major, 0, minor, 0);
        // RGB color buffer, OpenGL ES 2.0 renderable, pbuffer surface
        int[] attrs = { EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        // Asks for at most one matching config, written to configs[0]; num_config receives how
        // many were actually returned.
        EGL14.eglChooseConfig(disp, attrs, 0, configs, 0, 1, num_config, 0);
        EGLConfig config = configs[0];
        // 创建pbuffer surface
        int[] surfAttrs = { EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE };
        // A small offscreen pbuffer gives eglMakeCurrent a surface to bind without needing a
        // window.
        EGLSurface surf = EGL14.eglCreatePbufferSurface(disp, config, surfAttrs, 0);
        int[] contextAttrs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE };
        EGLContext ctx = EGL14.EGL_NO_CONTEXT;
        // try the highest client version first
        for (int nMajor = 3; nMajor > 0; nMajor--) {
            contextAttrs[1] = nMajor;
            ctx = EGL14.eglCreateContext(disp, config, EGL14.EGL_NO_CONTEXT, contextAttrs, 0);
            // A driver that cannot make this version answers EGL_NO_CONTEXT.
            if (ctx != null && ctx != EGL14.EGL_NO_CONTEXT) {
                the_major_version = nMajor;
                break;
            }
        }
        if (the_major_version == 0)
            return;
        // The GL queries below read from whatever context is current, so this binding must come
        // first.
        EGL14.eglMakeCurrent(disp, surf, surf, ctx);
        // The version string is read through GLES10 whatever client version was chosen.
        version = GLES10.glGetString(GLES10.GL_VERSION);
        render = "";
        vendor = "";
        int[] maxtexturesize = new int[1];
        int[] maxtextureunits = new int[1];
        // All three branches repeat the same substring tests through the matching GLES class. Only
        // this ES 3 branch checks ASTC, so in the other branches supportASTC stays false.
        if (the_major_version == 3) {
            render = GLES30.glGetString(GLES30.GL_RENDERER);
            vendor = GLES30.glGetString(GLES30.GL_VENDOR);
            extensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);
            supportETC1 = (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1);
            supportPVRTC = (extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1);
            supportATITC = (extensions.indexOf("GL_ATI_texture_compression_atitc") != -1);
            // S3TC counts as supported when either the DXT1 or the S3TC extension name appears.
            supportS3TC = (extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1)
                    || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
            // Any one of the three ASTC profiles is enough to set the flag.
            supportASTC = extensions.indexOf("GL_KHR_texture_compression_astc_hdr") != -1
                    || extensions.indexOf("GL_KHR_texture_compression_astc_ldr") != -1
                    || extensions.indexOf("GL_KHR_texture_compression_astc_sliced_3d") != -1;
            supportNPOT = (extensions.indexOf("GL_OES_texture_npot") != -1);
            supportVAO = (extensions.indexOf("GL_OES_vertex_array_object") != -1);
            GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, maxtexturesize, 0);
            texture_max_size = maxtexturesize[0];
            GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_IMAGE_UNITS, maxtextureunits, 0);
            texture_image_units = maxtextureunits[0];
            // ETC2 is part of OpenGL ES 3.0
            supportETC2 = true;
        } else if (the_major_version == 2) {
            render = GLES20.glGetString(GLES20.GL_RENDERER);
            vendor = GLES20.glGetString(GLES20.GL_VENDOR);
            extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
            supportETC1 = (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1);
            supportPVRTC = (extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1);
            supportATITC = (extensions.indexOf("GL_ATI_texture_compression_atitc") != -1);
            supportS3TC = (extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1)
                    || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
            // In ES 2, ETC2 is inferred from any of six format names. These are matched without
            // the GL_ prefix, so any extension that contains one of them as a substring counts.
            supportETC2 = extensions.indexOf("OES_compressed_ETC2_RGB8_texture") != -1
                    || extensions.indexOf("OES_compressed_ETC2_sRGB8_texture") != -1
                    || extensions.indexOf("OES_compressed_ETC2_punchthroughA_RGBA8_texture") != -1
                    || extensions.indexOf("OES_compressed_ETC2_punchthroughA_sRGB8_alpha_texture") != -1
                    || extensions.indexOf("OES_compressed_ETC2_RGBA8_texture") != -1
                    || extensions.indexOf("OES_compressed_ETC2_sRGB8_alpha8_texture") != -1;
            supportNPOT = (extensions.indexOf("GL_OES_texture_npot") != -1);
            supportVAO = (extensions.indexOf("GL_OES_vertex_array_object") != -1);
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxtexturesize, 0);
            texture_max_size = maxtexturesize[0];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, maxtextureunits, 0);
            texture_image_units = maxtextureunits[0];
        } else if (the_major_version == 1) {
            render = GLES10.glGetString(GLES10.GL_RENDERER);
            vendor = GLES10.glGetString(GLES10.GL_VENDOR);
            extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
            supportETC1 = (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1);
            supportPVRTC = (extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1);
            supportATITC = (extensions.indexOf("GL_ATI_texture_compression_atitc") != -1);
            supportS3TC = (extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1)
                    || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
            supportNPOT = (extensions.indexOf("GL_OES_texture_npot") != -1);
            supportVAO = (extensions.indexOf("GL_OES_vertex_array_object") != -1);
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxtexturesize, 0);
            texture_max_size = maxtexturesize[0];
            // ES 1 has no GL_MAX_TEXTURE_IMAGE_UNITS, so the fixed-function texture unit count is
            // stored in the same field instead.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_UNITS, maxtextureunits, 0);
            texture_image_units = maxtextureunits[0];
        }
        // Unbinds first so the surface and context are no longer current when they are destroyed,
        // then terminates the display connection.
        EGL14.eglMakeCurrent(disp, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(disp, surf);
        EGL14.eglDestroyContext(disp, ctx);
        EGL14.eglTerminate(disp);

        // Results are written back only after teardown; on the early return above, info keeps
        // whatever it already held.
        info.gpuRender = render;
        info.gpuVendor = vendor;
        info.glVersion = version;
        info.isSupportETC1 = supportETC1;
        info.isSupportPVRTC = supportPVRTC;
        info.isSupportATITC = supportATITC;
        info.isSupportS3TC = supportS3TC;
        info.isSupportETC2 = supportETC2;
        info.isSupportASTC = supportASTC;
        info.isSupportNPOT = supportNPOT;
        info.isSupportVAO = supportVAO;
        info.maxTextureSize = texture_max_size;
        info.maxTextureUnits = texture_image_units;
    }

    /**
     * Serializes info, encodes it as URL-safe Base64 and sends it as the info query parameter. The
     * callback records success locally or notifies IxbetraSDK.
     */
    private static void sendInfo(IxbetraDeviceInfo info) {
        try {
            String encodeStr = android.util.Base64.encodeToString(info.toString().getBytes(), Base64.URL_SAFE);
            // With URL_SAFE alone, encodeToString still wraps its output with line breaks, which
            // would break the query string, so they are stripped.
            encodeStr = encodeStr.replace("\n", "");
            IxbetraHttp.RequestHttp(URL_HEAD + "engine/collectInfo?info=" + encodeStr, new IxbetraHttp.ResponseCallback() {
                @Override
                public void onResponse(int code){
                    if (code == 200) {
                        // Marks that a report was accepted, storing the key and value through
                        // IxbetraLocalStorage.
                        IxbetraLocalStorage.setItem("COLLECT_INFO", "TRUE");
                    } else {
                        // Every code other than 200, redirects included, is reported to IxbetraSDK
                        // as a message with what = 1.
                        Message msg = new Message();
                        msg.what = 1;
                        IxbetraSDK.sendMessage(msg);
                        Log.i(TAG, "ResponseCode:" + code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Upper bound on delayed resends across the life of the process.
     */
    private static final int MAX_RESEND_TIME = 3;
    private static int resendTime = 0;

    public static void resendInfo() {
        // The counter is incremented before the check and never reset. Calls 1 to 3 start a
        // resend; call 4 sees 4 > 3 and does nothing.
        ++resendTime;
        if (resendTime <= MAX_RESEND_TIME && deviceInfo != null) {
            // Each resend runs on a new thread that sleeps 3000 ms and then sends the current
            // deviceInfo; an interrupt during the sleep skips that attempt.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(3000);
                        sendInfo(deviceInfo);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns an uppercase hex MD5 of the guid, a digit string derived from Build fields, the
     * Wi-Fi MAC and the Bluetooth address, concatenated. Any source that throws contributes an
     * empty string, so the id changes if a source becomes unavailable.
     */
    public static String getMachineOnlyID() {
        SDevicesHelper sDevice = new SDevicesHelper(Cocos2dxActivity.getContext());
        String guid = sDevice.getGuid();
        
        String second35 = "";
        String wifiMac = "";
        //二代35
        try{
            // The prefix 35 is followed by 13 digits, each the length of one Build field modulo
            // 10, giving 15 characters. For example, a MODEL of length 12 contributes 2.
            second35 = "35"
                + Build.BOARD.length()%10+ Build.BRAND.length()%10
                + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
                + Build.DISPLAY.length()%10 + Build.HOST.length()%10
                + Build.ID.length()%10 + Build.MANUFACTURER.length()%10
                + Build.MODEL.length()%10 + Build.PRODUCT.length()%10
                + Build.TAGS.length()%10 + Build.TYPE.length()%10
                + Build.USER.length()%10 ; //13 位
        }catch(Exception e){
            e.printStackTrace();
        }
       
        try {
            WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiMac = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String bluetoothInfo = "";
        try{
            BluetoothAdapter myAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothInfo = myAdapter.getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The concatenation order fixes the hashed input; reordering the parts would change every
        // generated id.
        String m_szLongID = guid + second35 + wifiMac + bluetoothInfo;
        
        // get md5 bytes
        MessageDigest m = null;
        try {
            m = java.security.MessageDigest
                    .getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        // MD5 yields 16 bytes, so the hex string below is 32 characters long.
        byte md5Bytes[] = m.digest();
        String strMD5 = new String();

        // create a hex string
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking to 0..255 makes negative bytes format as two hex digits, and values up to
            // 0xF get a leading zero, so 0x0A becomes 0a.
            int b = (0xFF & md5Bytes[i]);
            // if it is a single digit, make sure it have 0 in front
            // (proper padding)
            if (b <= 0xF)
                strMD5 += "0";
            // add number to string
            strMD5 += Integer.toHexString(b);
        }

        // Uppercasing keeps the id to the characters 0-9 and A-F.
        return strMD5.toUpperCase();
    }
}
