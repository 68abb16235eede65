/*
 * Stand-in for the host's skin engine: the content of a skinned window. It builds a view's frame
 * into Swing components, finds them by id and lays them out from their bounds expressions.
 */
package com.zalrelix.skin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

/**
 * A panel without layout manager holding skin components. Components are found by their full id
 * "FRAME.local"; resizeComponents places every skin-bounded component below this panel (frames
 * built into inner panels and components added later included). A change of this panel's size,
 * and each validation, lays it out again.
 */
public class SkinWindow extends JPanel implements SkinFrame
{
    private final Skin skin;
    private final ApplicationCallback callback;
    private Dimension laidOutSize;

    /**
     * A window content of its own; a host may also put one into a panel of its own window.
     */
    public SkinWindow(Skin skin, ApplicationCallback callback)
    {
        super(null);
        this.skin = skin;
        this.callback = callback;
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                if (!getSize().equals(laidOutSize))
                {
                    resizeComponents();
                }
            }
        });
    }

    public SkinWindow getSkinContentPane()
    {
        return this;
    }

    public Skin getSkin()
    {
        return skin;
    }

    /**
     * The skin component with this full id ("FRAME.local") in this window, or null.
     */
    public InstanceQuery findComponent(String fullId)
    {
        return find(this, fullId);
    }

    /**
     * The skin component with this full id when it is of the expected class, else null.
     */
    public InstanceQuery findComponent(String fullId, Class<?> expected)
    {
        InstanceQuery query = find(this, fullId);
        return expected.isInstance(query) ? query : null;
    }

    /**
     * Takes the window's current size and places every skin component from its bounds.
     */
    public void resizeComponents()
    {
        fitToWindow();
        doLayout();
    }

    /**
     * Validation lays out the skin components too, so components added since the last
     * resizeComponents are placed before the window shows them.
     */
    @Override
    public void doLayout()
    {
        new SkinLayout(this).layout();
        laidOutSize = getSize();
    }

    /**
     * After the window's size changed: lays out its skin content again (relayout), validates it
     * (validate), and repaints.
     */
    public static void updateSizedWindow(Window window, boolean relayout, boolean validate)
    {
        SkinWindow content = contentOf(window);
        if (relayout && content != null)
        {
            content.resizeComponents();
        }
        if (validate)
        {
            window.validate();
        }
        window.repaint();
    }

    /**
     * The skinned window holding the component, or null.
     */
    public static SkinFrame getSkinFrame(Component component)
    {
        for (Component c = component; c != null; c = c.getParent())
        {
            if (c instanceof SkinFrame)
            {
                return (SkinFrame) c;
            }
        }
        return null;
    }

    /**
     * Builds the components of a frame into the target (this panel or a panel inside it). Their
     * actions go to the callback, or to this window's when it is null.
     */
    public void buildFrame(String frameId, Container target, ApplicationCallback frameCallback)
    {
        SkinElement frame = skin.frame(frameId);
        if (frame == null)
        {
            throw new IllegalArgumentException("No frame " + frameId);
        }
        buildChildren(frame, frameId, target, frameCallback);
    }

    /**
     * The width and height the frame gives, or null.
     */
    public Dimension getFrameSize(String frameId)
    {
        return skin.frameSize(frameId);
    }

    private void buildChildren(SkinElement parent, String frameId, Container target,
            ApplicationCallback frameCallback)
    {
        for (SkinElement element : parent.children)
        {
            if (!element.tag.equals("state"))
            {
                build(element, frameId, target, frameCallback);
            }
        }
    }

    private void build(SkinElement element, String frameId, Container target,
            ApplicationCallback frameCallback)
    {
        String id = element.attribute("id");
        ComponentBounds bounds = new ComponentBounds(element.attribute("x", "0"),
                element.attribute("y", "0"), element.attribute("width", "0"),
                element.attribute("height", "0"));
        FrameComponent frame = new FrameComponent(frameId, id, bounds, true);
        JComponent component;
        switch (element.tag)
        {
            case "label":
                FrameLabel frameLabel = new FrameLabel(frameId, id, bounds);
                frameLabel.setJustification(justification(element.attribute("align")));
                component = new InstanceLabel(frameLabel);
                break;
            case "image":
                component = new InstanceImage(skin, null, new FrameImage(frameId, id, bounds), new Insets(0, 0, 0, 0));
                break;
            case "button":
                component = new InstanceButton(frame);
                break;
            case "toolicon":
                component = new InstanceToolIcon(frame);
                break;
            case "checkbox":
                component = new InstanceCheckBox(frame);
                break;
            case "textfield":
                component = new InstanceTextField(frame);
                break;
            case "combobox":
                component = new InstanceComboBox(frame);
                break;
            case "list":
                component = new InstanceList(frame);
                break;
            case "table":
                component = new InstanceTable(frame);
                break;
            case "tree":
                component = new InstanceTree(frame);
                break;
            case "panel":
                component = new InstancePanel(frame);
                break;
            default:
                System.err.println("Skin: unknown element <" + element.tag + "> in frame " + frameId);
                return;
        }
        dress(component, element);
        Component placed = component;
        if (component instanceof InstanceList || component instanceof InstanceTable
                || component instanceof InstanceTree)
        {
            JScrollPane scroll = new JScrollPane(component);
            if (component instanceof JTable)
            {
                scroll.setColumnHeaderView(((JTable) component).getTableHeader());
            }
            placed = scroll;
        }
        if ("false".equals(element.attribute("visible")))
        {
            placed.setVisible(false);
        }
        component.setEnabled(!"false".equals(element.attribute("enabled")));
        String action = element.attribute("action");
        if (action != null && component instanceof AbstractButton)
        {
            final InstanceQuery query = (InstanceQuery) component;
            ((AbstractButton) component).addActionListener(e -> fire(query, action, frameCallback));
        }
        target.add(placed);
        if (component instanceof InstancePanel)
        {
            buildChildren(element, frameId, component, frameCallback);
        }
    }

    /**
     * Text, image and tool tip from the element's attributes.
     */
    private void dress(JComponent component, SkinElement element)
    {
        String text = skin.resolveText(element.attribute("text"));
        String image = element.attribute("image");
        if (component instanceof AbstractButton)
        {
            ((AbstractButton) component).setText(text);
            if (image != null)
            {
                ((AbstractButton) component).setIcon(Skin.findImage(image));
            }
        }
        else if (component instanceof JLabel)
        {
            ((JLabel) component).setText(text);
            if (image != null)
            {
                ((JLabel) component).setIcon(Skin.findImage(image));
            }
        }
        else if (component instanceof JTextComponent && text != null)
        {
            ((JTextComponent) component).setText(text);
        }
        String tooltip = element.attribute("tooltip");
        if (tooltip != null)
        {
            component.setToolTipText(skin.resolveText(tooltip));
        }
    }

    private static int justification(String align)
    {
        if ("right".equals(align))
        {
            return FrameLabel.RIGHT;
        }
        if ("center".equals(align))
        {
            return FrameLabel.CENTER;
        }
        return FrameLabel.LEFT;
    }

    private void fire(InstanceQuery query, String action, ApplicationCallback frameCallback)
    {
        ApplicationCallback target = (frameCallback != null) ? frameCallback : callback;
        if (target != null)
        {
            String[] tokens = action.split("\\.");
            target.parseAction(query, tokens, tokens.length);
        }
    }

    /**
     * Lays out the window's containers down to this panel so it has the window's current size,
     * even before the window is shown.
     */
    private void fitToWindow()
    {
        List<Container> chain = new ArrayList<Container>();
        for (Container c = getParent(); c != null; c = c.getParent())
        {
            chain.add(0, c);
            if (c instanceof Window)
            {
                break;
            }
        }
        for (Container c : chain)
        {
            c.doLayout();
        }
    }

    private static InstanceQuery find(Container container, String fullId)
    {
        for (Component child : container.getComponents())
        {
            if (child instanceof InstanceQuery
                    && fullId.equals(((InstanceQuery) child).getFrameComponent().getFullId()))
            {
                return (InstanceQuery) child;
            }
            if (child instanceof Container)
            {
                InstanceQuery found = find((Container) child, fullId);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The skin window of a window (or of the window holding a component), or null.
     */
    static SkinWindow contentOf(Component window)
    {
        if (window instanceof SkinWindow)
        {
            return (SkinWindow) window;
        }
        if (window instanceof RootPaneContainer
                && ((RootPaneContainer) window).getContentPane() instanceof SkinWindow)
        {
            return (SkinWindow) ((RootPaneContainer) window).getContentPane();
        }
        SkinFrame frame = getSkinFrame(window);
        return (frame == null) ? null : frame.getSkinContentPane();
    }

    /**
     * Ties a new skin component to its view element and its own copy of the element's bounds.
     */
    static void attach(JComponent component, FrameComponent frame)
    {
        component.putClientProperty(FrameComponent.class, frame);
        component.putClientProperty(ComponentBounds.class, frame.getBounds().copy());
    }

    /**
     * The skin component a child of a container stands for: the child itself, or the view of a
     * scroll pane wrapping a skin list, table or tree. Null for other children.
     */
    static InstanceQuery queryOf(Component child)
    {
        if (child instanceof InstanceQuery)
        {
            return (InstanceQuery) child;
        }
        if (child instanceof JScrollPane)
        {
            Component view = ((JScrollPane) child).getViewport().getView();
            if (view instanceof InstanceQuery)
            {
                return (InstanceQuery) view;
            }
        }
        return null;
    }

    /**
     * The component the skin places for a skin component: its scroll pane when it has one.
     */
    static Component placed(InstanceQuery query)
    {
        Component component = query.getBaseComponent();
        Container parent = component.getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
        {
            return parent.getParent();
        }
        return component;
    }
}
