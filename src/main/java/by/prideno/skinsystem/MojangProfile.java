package by.prideno.skinsystem;

public class MojangProfile {

    @ax(a = "id")
    public String id;

    @ax(a = "name")
    public String name;

}
