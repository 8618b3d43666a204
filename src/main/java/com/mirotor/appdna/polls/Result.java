package com.mirotor.appdna.polls;

/**
 * A result for a poll. One result per poll item.
 *
 */
public class Result
{
    /**
     * @param name        The result's name.
     * @param percentage  The percentage of total votes this result received
     */
    public Result (final String name, final float percentage)
    {
        this.name = name;
        // Stored as given, with no range check. HorizontalBarListItem reads it as a fraction, so
        // 0.25 shows as 25%.
        this.percentage = percentage;
    }

    private float percentage;
    public float getPercentage ()
    {
        return percentage;
    }

    private String name;
    public String getName ()
    {
        return name;
    }
}
