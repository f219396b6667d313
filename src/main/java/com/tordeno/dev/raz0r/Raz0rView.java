/*
 * Sets up an OpenGL ES 2 drawing surface and forwards the GL thread's lifecycle callbacks to the
 * owning activity. The config chooser asks EGL for matching configs and keeps the one with the
 * lowest score. The window surface factory switches the holder to a translucent format when that
 * config has alpha. The context factory creates an ES 2 context and tells the activity before
 * destroying it. The renderer maps surface creation, resize and each frame to the activity's game
 * calls, through an activity reference held in a static field shared by every instance.
 */
package com.tordeno.dev.raz0r;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

//--------------------------------------------------------------------------------------------------------------

public class Raz0rView extends GLSurfaceView {
    
    /**
     * NV extension attribute and value, used as the last key/value pair of CONFIG_SPEC.
     */
    private static final int EGL_DEPTH_ENCODING_NV          = 0x30E2;
	private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV        = 0x30E3;
    /**
     * EGL 1.4 constants that the EGL10 interface lacks, defined here by value.
     */
    private static final int EGL_OPENGL_ES2_BIT             = 0x0004;
    private static final int EGL_CONTEXT_CLIENT_VERSION     = 0x3098;
    
    /**
     * Static, so each new view replaces it, and the GL-thread callbacks all reach the most
     * recently constructed activity.
     */
    private static Raz0rActivity activity = null;
    /**
     * Cached across instances so the reflective lookup happens at most once when it succeeds.
     */
    private static Method preserveGLContext = null;

    /**
     * Key/value list ending in EGL_NONE that requests a version 2 context.
     */
    private static final int[] CONTEXT_SPEC = {
        EGL_CONTEXT_CLIENT_VERSION, 2,
        EGL10.EGL_NONE
    };
    
    /**
     * Key/value pairs ending in EGL_NONE: RGB565 colour with a 16-bit depth buffer and no alpha,
     * stencil or multisampling. The NV key sits at index 18, so writing EGL_NONE there ends the
     * list early. Because the array is static, that change persists for later choices.
     */
    private static final int[] CONFIG_SPEC = {
        EGL10.EGL_RED_SIZE,                 5,
        EGL10.EGL_GREEN_SIZE,               6,
        EGL10.EGL_BLUE_SIZE,                5,
        EGL10.EGL_ALPHA_SIZE,               0,
        EGL10.EGL_DEPTH_SIZE,               16,
        EGL10.EGL_STENCIL_SIZE,             0,
        EGL10.EGL_SAMPLE_BUFFERS,           0, 
        EGL10.EGL_SAMPLES,                  0,
        EGL10.EGL_RENDERABLE_TYPE,          EGL_OPENGL_ES2_BIT,
        EGL_DEPTH_ENCODING_NV,				EGL_DEPTH_ENCODING_NONLINEAR_NV,
        EGL10.EGL_NONE
    };
    
    //----------------------------------------------------------------------------------------------------------

    private class Raz0rContextFactory 
    implements EGLContextFactory
    {
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        	
            // EGL_NO_CONTEXT means the new context shares no objects with any other context.
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, CONTEXT_SPEC);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            // The activity is told first, so the game can treat its GL resources as gone before
            // the context disappears.
            activity.gameSetGfxContextLost();
            egl.eglDestroyContext(display, context);
        }
    }
    
    //----------------------------------------------------------------------------------------------------------
    
    private class Raz0rWindowSurfaceFactory
        implements EGLWindowSurfaceFactory
    {
        private SurfaceHolder holder;
        
        public Raz0rWindowSurfaceFactory(SurfaceHolder holder) {
            this.holder = holder;
        }
        
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
        	
        	int buff_size[] = new int[1];
        	int alfa_size[] = new int[1];
        	int conf_size[] = new int[1];
        	
        	egl.eglGetConfigAttrib(display, config, EGL10.EGL_BUFFER_SIZE, buff_size);
        	egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE,  alfa_size);
        	egl.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_ID,   conf_size);
        	
        	// For example, an RGBA8888 config (buffer 32, alpha 8) makes the holder translucent.
        	// An RGB565 config (buffer 16, alpha 0) leaves the holder's format unchanged.
        	if (buff_size[0] > 16 && alfa_size[0] > 0) {
        		holder.setFormat(PixelFormat.TRANSLUCENT);
        	}
        	
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, window, null);
                
            return surface;
        }

        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }
    
    //----------------------------------------------------------------------------------------------------------
    
    private class Raz0rConfigChooser
        implements GLSurfaceView.EGLConfigChooser
    {
        public Raz0rConfigChooser() {
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            
            int numConfigs[] = new int[1];
            // At most 16 matches are returned; any further ones are ignored.
            EGLConfig configs[] = new EGLConfig[16];
            
            egl.eglChooseConfig(display, CONFIG_SPEC, configs, 16, numConfigs);
            
            // No match with the NV depth encoding, so the search is repeated without it before
            // giving up.
            if (numConfigs[0] <= 0) {
            	
            	// retry without the NV depth encoding attribute
            	
            	CONFIG_SPEC[18] = EGL10.EGL_NONE;
            	
            	egl.eglChooseConfig(display, CONFIG_SPEC, configs, 16, numConfigs);
                
                if (numConfigs[0] <= 0) {
                	throw new IllegalArgumentException("Failed to find a suitable config");
                }
            }
            
            EGLConfig bestConfig = null;
            
            // Lower scores win. A config with a caveat scores about 9999 plus its bit sizes, which
            // is still below this start value, so it is picked if nothing better exists.
            int bestScore = 99999;
            int toTest;
            
            int[] temp = new int[1];
            
            for (int cont = 0; cont < numConfigs[0]; cont++) {
            	
            	EGLConfig config = configs[cont];
                
            	// The score starts as the sum of the colour, alpha, depth and stencil bit sizes.
            	toTest  = 0;

            	egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, temp);
                toTest += temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_SAMPLE_BUFFERS, temp);
                int sampleBuffers = temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_SAMPLES, temp);
                // Multisampling scales the score. RGB565 with 16-bit depth sums to 32; with 1
                // sample buffer and 4 samples it becomes 32 + 32*1*4 = 160, and without
                // multisampling it stays 32.
                toTest += toTest * sampleBuffers * temp[0];
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_RENDERABLE_TYPE, temp);
                
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_CAVEAT, temp);
                
                // Any caveat (slow or non-conformant) adds 9999, so every caveat-free config
                // outranks it.
                if (temp[0] != EGL10.EGL_NONE) {
                	toTest += 9999;
                }
                
                // Strict comparison means ties keep the config EGL listed first.
                if (toTest < bestScore) {
                	bestScore = toTest;
                	bestConfig = config;
                }
            }
            
            return bestConfig;
        }
    }
    
    //----------------------------------------------------------------------------------------------------------
        
    private class Raz0rRenderer
        implements GLSurfaceView.Renderer
    {
        /**
         * Runs on the GL thread each time a context and surface are created, including after a
         * lost context is recreated.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        	activity.gameSetGfxContextRestored();
        }
        
        /**
         * Each size change restarts the game with false and the new width and height.
         */
        public void onSurfaceChanged(GL10 gl, int w, int h) {
        	activity.gameStart(false, w, h);
        }
        
        /**
         * Called for every frame the GL thread draws.
         */
        public void onDrawFrame(GL10 gl) {
        	activity.gameProcess();
        }
    }
    
    //----------------------------------------------------------------------------------------------------------
    
    public Raz0rView(Raz0rActivity actv) {
        super(actv.getApplication());
        activity = actv;
        // The surface factory, context factory, config chooser and client version must all be set
        // before setRenderer, which starts the GL thread; GLSurfaceView rejects these setters
        // afterwards.
        setEGLWindowSurfaceFactory(new Raz0rWindowSurfaceFactory(getHolder()));
        setEGLContextFactory(new Raz0rContextFactory());
        setEGLConfigChooser(new Raz0rConfigChooser());
        setEGLContextClientVersion(2);
        setRenderer(new Raz0rRenderer());
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        /* setPreserveEGLContextOnPause may be missing, so it is looked up by reflection. */
        
        try 
        {
        	if (preserveGLContext == null) {
        		preserveGLContext = GLSurfaceView.class.getMethod("setPreserveEGLContextOnPause", boolean.class);
        	}
        	
        	// Asks GLSurfaceView to keep the EGL context across onPause where the platform allows
        	// it, so resources need not be rebuilt each time.
        	preserveGLContext.invoke(this, true);
        } catch (Exception e) {
			// Any failure, whether the method is absent or the call throws, is only logged, and
			// the view keeps its default pause behaviour.
			Log.v("raz0r", "Preserve GLContext not supported on this device.");
		}
    }
    
    //---------------------------------------------------------------------------------------------------------
    
}
