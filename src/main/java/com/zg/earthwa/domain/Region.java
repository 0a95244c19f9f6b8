package com.zg.earthwa.domain;

/**
 * One row of assets/region.csv: region_type 0 country, 1 province, 2 city, 3 district.
 */
public class Region {
    private int region_id;
    private int parent_id;
    private String region_name;
    private int region_type;

    public Region(int region_id, int parent_id, String region_name, int region_type) {
        this.region_id = region_id;
        this.parent_id = parent_id;
        this.region_name = region_name;
        this.region_type = region_type;
    }

    public int getRegion_id() {
        return region_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public int getRegion_type() {
        return region_type;
    }
}
