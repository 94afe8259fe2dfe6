/*
 * Shows a banner image in a window whose icon comes from a second classpath image, and pressing
 * the banner closes the window through CloseOnClickListener. The constructor builds the label,
 * panel and layouts and then packs. launch does not show this instance: it queues
 * AboutDialogLauncher on the event dispatch thread, and that launcher constructs and displays its
 * own frame.
 */
package app.about;

import java.awt.EventQueue;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutFrame extends JFrame
        {

    private JLabel imageLabel;
    private JPanel contentPanel;

    public AboutFrame()
    {
        contentPanel = new JPanel();
        imageLabel = new JLabel();
        // Both images are loaded from absolute classpath paths, so they must be packaged under
        // /imgs.
        ImageIcon icon=new ImageIcon(getClass().getResource("/imgs/autosomebanner.jpg"));
        imageLabel.setIcon(icon);
        contentPanel.add(imageLabel);
        getContentPane().add(contentPanel);
        ImageIcon img=new ImageIcon(getClass().getResource("/imgs/icon.jpg"));

        setIconImage(img.getImage());

        // Closing releases only this window and leaves the application running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("About");


        imageLabel.addMouseListener(new CloseOnClickListener(this));


        GroupLayout panel1Layout = new GroupLayout( contentPanel );
        contentPanel.setLayout(panel1Layout);
        // The label has a preferred size of 409 by 253 pixels, keeps its default size as the
        // minimum, and can grow without limit.
        panel1Layout.setHorizontalGroup(
            panel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
        );
        panel1Layout.setVerticalGroup(
            panel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
        );


        GroupLayout mainLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(mainLayout);
        // The panel fills the content pane in both directions, so resizing the frame stretches the
        // banner area.
        mainLayout.setHorizontalGroup(
                mainLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
        );
        mainLayout.setVerticalGroup(
                mainLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
        );
        
        // Packing makes the frame displayable, which is why the launcher disposes it before
        // changing its decoration.
        pack();
        
    }

    /**
     * Builds a new About window on the event dispatch thread. This instance itself is not shown,
     * so it is released here.
     */
    public final void launch(){
        EventQueue.invokeLater(new AboutDialogLauncher(this));
        dispose();
    }

}
