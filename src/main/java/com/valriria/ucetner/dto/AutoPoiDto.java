package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Auto-access choices: cities, POIs and channels as comma-separated ids.
 */
@Data
public class AutoPoiDto implements Serializable {
    private String cityIds;

    private String poiIds;

    /**
     * Singular name, but held as text like the other id lists.
     */
    private String channelId;
}
