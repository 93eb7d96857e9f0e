/*
 * Accepts a class when its metadata, read without loading the class, shows the @DTO annotation,
 * matched by its fully qualified name.
 */
package com.welroro.ccb.sfw.remoting;

import java.io.IOException;

import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;

public class DTOTypeFilter implements TypeFilter
{

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.core.type.filter.TypeFilter#match(org.springframework.core.type.classreading.MetadataReader,
     * org.springframework.core.type.classreading.MetadataReaderFactory)
     */
    public boolean match(MetadataReader pMetadataReader, MetadataReaderFactory pMetadataReaderFactory)
        throws IOException
    {
        // For the class check for the @DTO annotation
        AnnotationMetadata annotationMetadata = pMetadataReader.getAnnotationMetadata();
        // hasAnnotation checks only annotations placed directly on the type, so a type that
        // carries @DTO only as a meta-annotation does not match.
        return annotationMetadata.hasAnnotation("com.welroro.ccb.sfw.remoting.annotations.DTO");
    }

}
