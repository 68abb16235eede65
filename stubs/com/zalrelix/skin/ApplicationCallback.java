/*
 * Stand-in for the host's skin engine: where skinned components send their actions.
 */
package com.zalrelix.skin;

/**
 * Receives the action of a skinned component that has one, when it is pressed.
 */
public interface ApplicationCallback
{
    /**
     * @param query the component pressed
     * @param tokens its action attribute split on '.'
     * @param count the number of tokens
     */
    void parseAction(InstanceQuery query, String[] tokens, int count);
}
