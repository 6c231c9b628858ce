package app.model;

import java.util.List;

public class EventInfo {

    public String name;

    public char delimiter = '\u0000';

    public List<String> values;

    public boolean enabled = false;

}
