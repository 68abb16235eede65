package com.zalrelix.common.dialog.base;

/**
 * Alignment flags of GuiUtils.setLocation: one horizontal and one vertical flag, optionally with
 * ALIGN_KEEP_IN_USABLE_AREA. A direction without a flag is chosen by the screen half of the point.
 */
public interface IAlignmentConstants
{
    /** The component's left edge is at the point. */
    int ALIGN_LEFT = 0x01;

    /** The component's right edge is at the point. */
    int ALIGN_RIGHT = 0x02;

    /** The component is centered horizontally on the point. */
    int ALIGN_HCENTER = 0x04;

    /** The component's top edge is at the point. */
    int ALIGN_TOP = 0x08;

    /** The component's bottom edge is at the point. */
    int ALIGN_BOTTOM = 0x10;

    /** The component is centered vertically on the point. */
    int ALIGN_VCENTER = 0x20;

    /** The component is moved back into the usable screen area when it sticks out. */
    int ALIGN_KEEP_IN_USABLE_AREA = 0x40;
}
