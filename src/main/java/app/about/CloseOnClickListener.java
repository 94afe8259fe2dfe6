/*
 * Mouse listener that disposes the given AboutFrame when any button is pressed over the watched
 * component.
 */
package app.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseOnClickListener extends MouseAdapter
{

	CloseOnClickListener(AboutFrame aboutDialog){
		super();
		this.aboutDialog=aboutDialog;
	}
	@Override
	final public void mousePressed(final MouseEvent event)
	{
		this.aboutDialog.dispose();
	}

	private AboutFrame aboutDialog;
}
