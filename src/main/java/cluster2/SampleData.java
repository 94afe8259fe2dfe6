/*
 * Holds one data row: its float values, a second array filled from them at construction, optional
 * extra values, a name and a label kept as bytes in the default charset, and two small indexes.
 * Because copy is a separate array, setValue changes values while copy keeps the originals until
 * setCopyValue writes to it.
 */
package cluster2;

import java.io.Serializable;

public final class SampleData implements Serializable
{
    private float[] values;
    private float[] copy;
    private float[] extraValues;
    private byte[] nameBytes;
    private byte[] labelBytes;
    /**
     * Starts at -1 and is stored as a short, as is groupIndex, so only -32768..32767 come back
     * intact: setRowIndex(40000) reads back -25536.
     */
    private short rowIndex = -1;
    private short groupIndex = 0;

    public SampleData(float[] values, String name)
    {
        this.values = values;
        nameBytes = name.getBytes();
        copy = new float[values.length];
        for(int j = 0; j < values.length; j++)
            copy[j] = values[j];
    }

    /**
     * Returns the array itself, so the caller's writes change this sample.
     */
    public final float[] getValues()
    {
        return values;
    }

    public final void setValue(int offset, float value)
    {
        values[offset] = value;
    }

    public final void setName(String name)
    {
        nameBytes = name.getBytes();
    }
    
    public final String getName()
    {
        return new String(nameBytes);
    }

    public final void setCopyValue(int index, float value)
    {
        copy[index] = value;
    }

    public final float[] getCopy()
    {
        return copy;
    }
    
    /**
     * Null until setExtraLength allocates it, so setExtraValue fails before that call.
     */
    public final float[] getExtraValues()
    {
        return extraValues;
    }

    public final void setExtraValue(int index, float value)
    {
        extraValues[index] = value;
    }

    public final void setExtraLength(int length)
    {
        extraValues = new float[length];
    }

    public final void setLabel(String label)
    {
        labelBytes = label.getBytes();
    }
    
    public final String getLabel()
    {
        // A label that was never set reads as an empty string.
        if(labelBytes == null) 
            return "";
        return new String(labelBytes);
    }

    public final void setRowIndex(int index)
    {
        rowIndex = (short) index;
    }

    public final int getRowIndex()
    {
        return rowIndex;
    }

    public final void setGroupIndex(int index)
    {
        groupIndex = (short) index;
    }

    public final int getGroupIndex()
    {
        return groupIndex;
    }
    
    @Override
    public final String toString()
    {
        StringBuffer output = new StringBuffer();
        output.append(new String(nameBytes) + ",");
        for(int i = 0; i < values.length; i++)
            output.append(values[i] + ",");
        // substring drops the trailing separator: name g1 with values [1.0, 2.5] gives
        // "g1,1.0,2.5", and no values gives just "g1".
        return output.substring(0, output.length() - 1);
    }

    public final String toTabbedCopy()
    {
        StringBuffer output = new StringBuffer();
        output.append(new String(nameBytes) + "\t");
        for(int i = 0; i < copy.length; i++)
            output.append(copy[i] + "\t");
        // Tab-separated form of the copy, for example "g1\t1.0\t2.5".
        return output.substring(0, output.length() - 1);
    }

    public final String toTabbedValues()
    {
        StringBuffer output = new StringBuffer();
        output.append(new String(nameBytes) + "\t");
        for(int i = 0; i < copy.length; i++)
            output.append(values[i] + "\t");
        return output.substring(0, output.length() - 1);
    }
}
