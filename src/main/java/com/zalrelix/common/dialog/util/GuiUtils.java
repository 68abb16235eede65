package com.zalrelix.common.dialog.util;

import com.zalrelix.common.dialog.base.IAlignmentConstants;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.SkinDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JFrame;

import qnext.services.api.SkinAPI;

/**
 * Utilities for general GUI work
 */
public final class GuiUtils implements IAlignmentConstants
{
   private static Method setAlwaysOnTopMethod = null;

   private GuiUtils()
   {
      // Nothing
   }
   
   /**
    * Set 'always on top' mode of a window

    * The method is invoked by reflection, so runtimes without it are tolerated.
    *
    * @param window A Window object
    * @param always <code>true</code> to set 'always on top' mode, otherwise <code>false</code>
    */
   public static final void setAlwaysOnTop(Window window, boolean always)
      throws SecurityException
   {
      if (null == setAlwaysOnTopMethod)
      {
         try
         {
            setAlwaysOnTopMethod = Window.class.getMethod("setAlwaysOnTop", new Class[]{boolean.class});
         }
         catch (NoSuchMethodException xcptn)
         {
            return; // Method not available; just do nothing
         }
      }

      try
      {
         Boolean arg = (always ? Boolean.TRUE : Boolean.FALSE);

         setAlwaysOnTopMethod.invoke (window, new Object[]{arg});
      }
      catch (IllegalAccessException xcptn)
      {
         xcptn.printStackTrace();
      }
      catch (InvocationTargetException xcptn)
      {
         xcptn.printStackTrace();
      }
   }
   
   /**
    * Get the limits of the screen
    *
    * @return A rectangle, in which the insets have the following meaning: 
    *         left=0, right=EDGE_RIGHT, top=0, bottom=EDGE_BOTTOM
    */
   public static final Insets getLimitsScreen ()
   {
      Dimension sizes = Toolkit.getDefaultToolkit().getScreenSize();
      return new Insets (0, 0, sizes.height, sizes.width);
   }
   
   /**
    * Get the limits of the usable screen area
    *
    * @return An instance, in which the insets have the following meaning: 
    *         left=EDGE_LEFT, right=EDGE_RIGHT, top=EDGE_TOP, bottom=EDGE_BOTTOM
    */
   public static final Insets getLimitsUsable ()
   {
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      Rectangle bounds = env.getMaximumWindowBounds();
      return new Insets (
         bounds.y, 
         bounds.x, 
         bounds.y + bounds.height, 
         bounds.x + bounds.width
      );
   }

   /**
    * Extract the parent window of any component
    *
    * @param component The component
    */
   public static Window getWindowForComponent(Component component)
   {
      Window window = null;

      if (null == component)
      {
         window = null;
      }
      else if (component instanceof Window)
      {
         window = (Window) component;
      }
      else
      {
         window = getWindowForComponent (component.getParent());
      }

      return window;
   }

   /**
    * Extract the parent frame window of any component
    *
    * @param component The component
    */
   public static JFrame getFrameForComponent(Component component)
   {
      JFrame frame = null;

      if (null == component)
      {
         frame = null;
      }
      else if (component instanceof JFrame)
      {
         frame = (JFrame) component;
      }
      else
      {
         frame = getFrameForComponent (component.getParent());
      }

      return frame;
   }

   /**
    * Create a skinned dialog window
    */
   public static SkinDialog createSkinDialog(
      SkinAPI skinApi, 
      ApplicationCallback parent,
      Component parentComp,
      String title,
      boolean modal, 
      Dimension size)
   {
      Window owner = getWindowForComponent (parentComp);
      SkinDialog skinDlg;

      if (owner instanceof JDialog)
      {
         skinDlg = skinApi.getUtility().createSkinDialog (parent, (JDialog) owner, title, modal, size);
      }
      else
      {
         skinDlg = skinApi.getUtility().createSkinDialog (parent, (owner instanceof JFrame) ? (JFrame) owner : null, title, modal, size);
      }

      return skinDlg;
   }

   /**
    * Locate a component at the specified position

    * The alignment of the component is specified by the flags ALIGN_...
    * A direction without alignment flag is chosen by the screen half of the point.
    * The coordinates may be outside the usable area.

    * @param component  The component to locate
    * @param x          The x-ccordinate of the target point
    * @param y          The y-coordinate of the target point
    * @param flags      The alignment flags (combination of ALIGN_...)
    */
   public static void setLocation (
      Component component, int x, int y, int flags)
   {
      int align_h = (flags & (ALIGN_LEFT | ALIGN_RIGHT | ALIGN_HCENTER));
      int align_v = (flags & (ALIGN_TOP | ALIGN_BOTTOM | ALIGN_VCENTER));

      // Expand special flag
      if(align_h == 0)
      {
         // If less then half of screen width, the component will be left of the specified point, else on the right
         align_h = (x < Toolkit.getDefaultToolkit().getScreenSize().width / 2) ? ALIGN_LEFT : ALIGN_RIGHT;
      }

      if(align_v == 0)
      {
         // If less then half of screen height, the component will be on top of the specified point, else below
         align_v = (y < Toolkit.getDefaultToolkit().getScreenSize().height / 2) ? ALIGN_TOP : ALIGN_BOTTOM;
      }

      int xReq = x, yReq = y;  // the default position will fit

      switch (align_h)
      {
         case ALIGN_LEFT:
            break;

         case ALIGN_RIGHT:
            xReq -= (component.getWidth() - 1);
            break;

         case ALIGN_HCENTER:
            xReq -= (component.getWidth()-1)/2;
            break;

         default:
            throw new IllegalArgumentException("Only one of {ALIGN_LEFT, ALIGN_RIGHT, ALIGN_HCENTER} must be specified.");
      }

      switch (align_v)
      {
         case ALIGN_TOP:
            break;

         case ALIGN_BOTTOM:
            yReq -= (component.getHeight() - 1);
            break;

         case ALIGN_VCENTER:
            yReq -= (component.getHeight()-1)/2;
            break;

         default:
            throw new IllegalArgumentException("Only one of {ALIGN_TOP, ALIGN_BOTTOM, ALIGN_VCENTER} must be specified.");
      }

      // Check whether the component may remain in visible area
      if ((flags & ALIGN_KEEP_IN_USABLE_AREA) != 0)
      {
         Insets limits = getLimitsUsable();
         limits.right -= component.getWidth();
         limits.bottom -= component.getHeight();

         // horizontal correction 
         if (xReq < limits.left)
         {
            xReq = limits.left;
         }
         else if (xReq > limits.right)
         {
            xReq = limits.right;
         }

         // vertical correction 
         if (yReq < limits.top)
         {
            yReq = limits.top;
         }
         else if (yReq > limits.bottom)
         {
            yReq = limits.bottom;
         }
      }

      component.setLocation (xReq, yReq);
   }
   
   /**
    * Locate a component relative to another component

    * The component is centered on the nearest showing component
    * starting at the relative component and going up its parents,
    * or on the usable screen area if none is showing.
    * @param component  The component to locate
    * @param relative   The component, to which the positioning is relative
    * @param flags      The alignment flags (combination of ALIGN_XXX)
    */
   public static void setLocationOnScreen(
      Component component,
      Component relative,
      int flags)
   {
      // Search for the nearest showing component
      Component owner = relative;
      while ((null != owner) && (false == owner.isShowing()))
      {
         owner = owner.getParent();
      }

      Insets boundary;
      if ((null != owner) && (owner.isShowing()))
      {
         // Transform into screen coordinates
         Point pos = owner.getLocationOnScreen();
         boundary = new Insets (pos.y, pos.x, pos.y + owner.getHeight(), pos.x + owner.getWidth());
      }
      else
      {
         boundary = getLimitsUsable();
      }

      Point center = new Point (
          (boundary.right + boundary.left) / 2,
          (boundary.bottom + boundary.top) / 2);
      setLocation(component, center.x, center.y, flags);
   }
}
