package ch.vd.shared.iam.model.application;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Repository d'accès à la source de données des IamApplications
 */
@Repository
public interface IamApplicationRepository extends CrudRepository<IamApplication, Long> {

	@Override
	List<IamApplication> findAll();

	IamApplication findOneByName(String name);

	IamApplication findOneById(Long id);
}
