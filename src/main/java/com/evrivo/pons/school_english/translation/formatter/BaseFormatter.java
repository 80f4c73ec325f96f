/*
 * Holds the block container that a formatter reads from and clears it once formatting ends.
 */
package com.evrivo.pons.school_english.translation.formatter;

import com.evrivo.pons.school_english.translation.BlockContainer;

public abstract class BaseFormatter implements IFormatter
{
    protected BlockContainer container;
    
    public BaseFormatter(BlockContainer container)
    {
        this.container = container;
    }
    
    public abstract void format();
    /**
     * Clearing empties the container for reuse; a null container is skipped.
     */
    public void finish()
    {
        if (container != null)
        {
            container.clear();
        }
    }
}
