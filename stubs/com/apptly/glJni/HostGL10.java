// Stand-in for the host's GPU (GL10): used by whatever drives GLView's renderer without a GL thread
// (the start class and tests). glReadPixels copies the frame GL2JNILib.faceDraw drew last.
package com.apptly.glJni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HostGL10 {

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // This stub ignores the format and type arguments of glReadPixels and
                        // always writes RGBA bytes, unlike a real GL10, which honours them.
                        if (name.equals("glReadPixels")) {
                            readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2],
                                    (Integer) args[3], (Buffer) args[6]);
                            return null;
                        }
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (name.equals("toString")) {
                            return "HostGL10";
                        }
                        // Every other GL call does nothing in this stub and returns zero, false or
                        // null, unlike a real GL10, which draws and reports real state such as
                        // glGetError.
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    /** Copies RGBA bytes (GL order, rows bottom-up) of the last frame; pixels outside it are 0. */
    private static void readPixels(int x, int y, int width, int height, Buffer buffer) {
        GL2JNILib.Frame frame = GL2JNILib.lastFrame();
        int start = buffer.position();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int fx = x + col;
                int fy = y + row;
                int r = 0, g = 0, b = 0, a = 0;
                if (frame != null && fx >= 0 && fy >= 0 && fx < frame.width && fy < frame.height) {
                    int i = (fy * frame.width + fx) * 4;
                    r = frame.rgba[i] & 0xff;
                    g = frame.rgba[i + 1] & 0xff;
                    b = frame.rgba[i + 2] & 0xff;
                    a = frame.rgba[i + 3] & 0xff;
                }
                int pixel = row * width + col;
                if (buffer instanceof IntBuffer) {
                    // Little-endian int of the bytes R, G, B, A, as on the device.
                    ((IntBuffer) buffer).put(start + pixel, r | g << 8 | b << 16 | a << 24);
                } else {
                    ByteBuffer bytes = (ByteBuffer) buffer;
                    bytes.put(start + pixel * 4, (byte) r);
                    bytes.put(start + pixel * 4 + 1, (byte) g);
                    bytes.put(start + pixel * 4 + 2, (byte) b);
                    bytes.put(start + pixel * 4 + 3, (byte) a);
                }
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
