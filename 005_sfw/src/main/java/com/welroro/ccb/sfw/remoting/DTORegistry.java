package com.welroro.ccb.sfw.remoting;

/**
 * Lookup of DTO classes, instances and validation metadata by name.
 */
public interface DTORegistry
{
    /**
     * returns the DTO class mapping by DTO name. It first checks the application context (which should include classes
     * with the {@link com.welroro.ccb.sfw.remoting.annotations.DTO} annotation), followed by the internal registered DTOs.
     * 
     * @param pDtoName to get
     * @return dto class
     */
    public Class<?> getDTOClass(String pDtoName);

    /**
     * creates and returns a new DTO object identified by the given name.
     * 
     * @param pDtoName to create
     * @return dto
     */
    public Object getDTO(String pDtoName);

    /**
     * returns meta data about a DTO class
     * 
     * @param pDtoName to get name form
     * @return meta data
     */
    public DTOMetaData getMetaData(String pDtoName);
}
